/*
 * Click listener that cancels the pending hide of the controls, zooms the layer view in, then
 * refreshes the content.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.view.View;

/**
 * 阅读器控制界面按钮点击类
 */
class MagazineControlClickListener implements android.view.View.OnClickListener {

    /**
     * activity:杂志阅读Activity
     */
    final MagazineViewActivity activity;

    /**
     * 构造方法
     * @param activity:杂志阅读Activity
     */
    MagazineControlClickListener(MagazineViewActivity activity) {
        this.activity = activity;
    }

    /**
     * 按钮点击方法
     */
    @Override
    public void onClick(View view) {
        // The pending hide is removed so the controls don't vanish while the user is still
        // zooming.
        activity.handler.removeCallbacks(activity.hideControlsTask);
        activity.getLayerView().zoomIn();
        activity.refreshContent();
    }
}
