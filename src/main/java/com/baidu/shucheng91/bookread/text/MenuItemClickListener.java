/*
 * Dismiss listener that calls hideMenu on the activity whenever the watched menu is dismissed, so
 * closing that menu also closes the activity's menu.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.menu.Dismissable;
import com.baidu.shucheng91.menu.OnDismissListener;

/**
 * 菜单关闭监听器，同时关闭弹出菜单
 */
class MenuItemClickListener implements OnDismissListener {

    final TextViewerActivity activity;

    /**
     * 构造函数
     *
     * @param activity 拥有此监听器的TextViewerActivity实例
     */
    MenuItemClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(Dismissable menu) {
        activity.hideMenu();
    }
}
