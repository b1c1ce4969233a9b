/*
 * Actions the reader's action popup forwards: marking with or without a range, removing a mark,
 * deleting, and sharing or looking up a text string.
 */
package com.baidu.shucheng.setting.popupmenu;

import com.baidu.pandareader.engine.render.PageItem;

public interface ReaderActionListener {

    void onSetMarkWithRange(final PageItem chapter, final boolean fullMode,
                            int offsetValue);

    void onSetMark(PageItem chapter);

    void onLookUp(String text, boolean fullMode);

    void onRemoveMark(PageItem chapter);

    void onShareText(String text, boolean fullMode);

    void onDelete(PageItem chapter);
}
