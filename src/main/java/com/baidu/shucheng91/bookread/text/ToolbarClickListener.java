/*
 * Click listener that ignores which view was clicked and calls the activity's toggleToolbar on
 * every click.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

/**
 * 阅读器工具栏点击监听器
 */
class ToolbarClickListener implements View.OnClickListener {

    final TextViewerActivity activity;

    /**
     * 构造函数
     *
     * @param activity 拥有此监听器的TextViewerActivity实例
     */
    ToolbarClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleToolbar();
    }
}
