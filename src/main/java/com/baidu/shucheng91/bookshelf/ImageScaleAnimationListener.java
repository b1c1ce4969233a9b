/*
 * Ends a scale animation by clearing the view's animating flag and calling finishAnimation, in
 * that order. Start and repeat events are ignored, and no paths or cover state change.
 */
package com.baidu.shucheng91.bookshelf;

import android.view.animation.Animation;

class ImageScaleAnimationListener implements Animation.AnimationListener {
    final ImageScaleAnimation owner;

    ImageScaleAnimationListener(ImageScaleAnimation imageScaleAnimation) {
        this.owner = imageScaleAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.view.animating = false;
        this.owner.view.finishAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
