/*
 * Shows the start or stop button on toolbar attach, depending on isBusy. It also routes clicks
 * from three views (a0t, a4i, a4j) to the activity's shared clickListener. On detach it clears
 * those same three listeners.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.view.View;

import com.nd.android.pandareader.dudu.R;

/**
 * 设置阅读器工具栏
 */
class MagazineViewToolbarBinder implements com.baidu.shucheng91.common.ViewListener {

    /**
     * activity：杂志阅读Activity
     */
    final MagazineViewActivity activity;

    /**
     * 构造方法
     * @param activity：杂志阅读Activity
     */
    MagazineViewToolbarBinder(MagazineViewActivity activity) {
        this.activity = activity;
    }

    /**
     * 功能菜单栏添加界面
     */
    @Override
    public void onViewAttached(View view) {
        // A busy activity shows the start button and an idle one shows the stop button.
        if (activity.isBusy()) {
            activity.showStartButton();
        } else {
            activity.showStopButton();
        }
        // All three views share one listener, which tells them apart by view id.
        activity.findViewById(R.id.a0t).setOnClickListener(activity.clickListener);
        activity.findViewById(R.id.a4i).setOnClickListener(activity.clickListener);
        activity.findViewById(R.id.a4j).setOnClickListener(activity.clickListener);
    }

    /**
     * 功能菜单栏删除界面
     */
    @Override
    public void onViewDetached(View view) {
        // Clearing the listeners on detach stops the views from calling back after the toolbar is
        // removed.
        activity.findViewById(R.id.a0t).setOnClickListener(null);
        activity.findViewById(R.id.a4j).setOnClickListener(null);
        activity.findViewById(R.id.a4i).setOnClickListener(null);
    }
}
