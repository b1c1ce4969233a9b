/*
 * Click handler for the bottom bar that ignores which view was clicked; every click hides the
 * activity's menu and then refreshes its layout, in that order.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

/**
 * 底部工具栏点击监听器
 */
class BottomBarClickListener implements View.OnClickListener {

    final TextViewerActivity activity;

    /**
     * 构造函数
     *
     * @param activity 拥有此监听器的TextViewerActivity实例
     */
    BottomBarClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideMenu();
        activity.refreshLayout();
    }
}
