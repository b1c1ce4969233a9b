package com.baidu.shucheng91.bookread.vipimage;

import android.view.animation.Animation;

/**
 * Auto play stops while the toolbar comes up, so the page stays put under it.
 */
class ShowToolbarAnimationListener implements Animation.AnimationListener {
    final VipImage owner;

    ShowToolbarAnimationListener(VipImage owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.autoPlaying = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.toolbarLayout.requestFocus();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
