/*
 * Runnable that fades the page label out over 500 ms when it is visible, and otherwise does
 * nothing.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 界面内容隐藏处理
 */
class HideIndicatorTask implements Runnable {
    /**
     * activity：连接阅读页面
     */
    final ComicActivity activity;

    
    HideIndicatorTask(ComicActivity activity) {
        this.activity = activity;
    }

    /**
     * 隐藏界面内容
     */
    @Override
    public void run() {
        // The label must exist and be VISIBLE, so a second run does not fade it again.
        if (activity.pageLabel != null
                && activity.pageLabel.getVisibility() == View.VISIBLE) {
            AlphaAnimation alphaanimation = new AlphaAnimation(1F, 0.0F);
            alphaanimation.setDuration(500L);
            activity.pageLabel.startAnimation(alphaanimation);
            // The view is set GONE right after the fade starts; a view with a running animation is
            // still drawn by its parent until the animation ends.
            activity.pageLabel.setVisibility(View.GONE);
        }
    }
}
