package com.baidu.shucheng91.bookread.ndb;

import android.view.View;

import com.nd.android.pandareader.dudu.R;

/**
 * 阅读器状态设置监听类
 */
class MagazineViewClickListener implements android.view.View.OnClickListener {
    /**
     * activity：杂志阅读Activity
     */
    final MagazineViewActivity activity;

    /**
     * 构造方法
     * @param activity：杂志阅读Activity
     */
    MagazineViewClickListener(MagazineViewActivity activity) {
        this.activity = activity;
    }

    /**
     * 设置阅读器状态信息
     */
    @Override
    public void onClick(View view) {
        // Marks clicks after which full-screen state is reapplied on page 1. Only a4i leaves it
        // false.
        boolean reapplyFullScreen = false;
        switch (view.getId()) {
        case R.id.a0t:
            activity.handleKey(7);
            reapplyFullScreen = true;
            break;

        case R.id.a3z:
            activity.handleKey(20);
            reapplyFullScreen = true;
            break;

        case R.id.a41:
            activity.handleKey(8);
            reapplyFullScreen = true;
            break;

        case R.id.a43:
            activity.handleKey(10);
            reapplyFullScreen = true;
            break;

        case R.id.a45:
            activity.handleKey(9);
            reapplyFullScreen = true;
            break;

        case R.id.a4i:
            // onLayoutReady runs only when showLockedHint returns false.
            if (!activity.showLockedHint()) {
                activity.onLayoutReady();
            }
            break;

        case R.id.a4j:
            activity.handleKey(3);
            reapplyFullScreen = true;
            break;

        // Unknown ids still set it, so any other view routed here can restore full-screen state.
        default:
            reapplyFullScreen = true;
            break;
        }
        if (reapplyFullScreen && activity.currentPage == 1) {
            activity.showFullScreenState();
        }
    }
}
