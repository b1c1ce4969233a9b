package com.baidu.shucheng91.share;

import android.view.View;
import android.view.animation.Animation;

/**
 * The share sheet's slide animation listener: like ShareAnimationRepeatListener, a repeat clears
 * the animation from the sheet.
 */
class Open implements Animation.AnimationListener {

    final SharePopupMenu menu;
    private final View target;

    Open(SharePopupMenu menu, View target) {
        this.menu = menu;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        target.clearAnimation();
    }
}
