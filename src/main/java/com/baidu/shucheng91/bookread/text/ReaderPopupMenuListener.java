/*
 * Forwards search-result events to the activity: a chosen chapter item and its position go to
 * handleMenuItemAction, and a clear goes to clearMenuState.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng.reader.search.ChapterItem;
import com.baidu.shucheng.setting.popupmenu.SearchResultListener;

/**
 * 阅读器弹出菜单监听器
 */
class ReaderPopupMenuListener implements SearchResultListener {

    final TextViewerActivity activity;

    /**
     * 构造函数
     *
     * @param activity 拥有此监听器的TextViewerActivity实例
     */
    ReaderPopupMenuListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemAction(ChapterItem c, int position) {
        activity.handleMenuItemAction(c, position);
    }

    @Override
    public void onCleared() {
        activity.clearMenuState();
    }
}
