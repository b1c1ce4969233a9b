/*
 * Dismiss listener that calls refreshMenu on the activity each time the watched menu closes, so
 * the activity updates its menu after the popup goes away.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.menu.Dismissable;
import com.baidu.shucheng91.menu.OnDismissListener;

/**
 * 菜单关闭时刷新UI的监听器
 */
class MenuRefreshListener implements OnDismissListener {

    final TextViewerActivity activity;

    /**
     * 构造函数
     *
     * @param activity 拥有此监听器的TextViewerActivity实例
     */
    MenuRefreshListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(Dismissable menu) {
        activity.refreshMenu();
    }
}
