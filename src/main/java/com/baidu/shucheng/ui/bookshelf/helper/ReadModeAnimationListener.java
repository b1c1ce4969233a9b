/*
 * Drives the hide animation of ReadModePopup: it clears firstShow at the start so input does not
 * restart the animation, and posts the dismiss at the end.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.os.Handler;
import android.view.animation.Animation;

// SortPopup 动画事件监听器
class ReadModeAnimationListener implements Animation.AnimationListener {
    final ReadModePopup popup;

    ReadModeAnimationListener(ReadModePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A Handler on the current thread's looper runs the dismiss 10 ms after the animation
        // ends.
        new Handler().postDelayed(new ReadModeDismissRunnable(this), 10);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        popup.firstShow = false;
    }
}
