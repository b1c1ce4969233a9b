/*
 * Callbacks for a search list being cleared and for an action on one chapter item with a status.
 */
package com.baidu.shucheng.setting.popupmenu;

import com.baidu.shucheng.reader.search.ChapterItem;

public interface SearchResultListener {
    void onCleared();

    void onMenuItemAction(ChapterItem item, int status);
}
