/*
 * When the move ends, clears the view's animating flag, marks its cover ready, hides its text and
 * calls finishAnimation.
 */
package com.baidu.shucheng91.bookshelf;

import android.view.animation.Animation;

class ImageMoveAnimationListener implements Animation.AnimationListener {
    final ImageMoveAnimation owner;

    ImageMoveAnimationListener(ImageMoveAnimation imageMoveAnimation) {
        this.owner = imageMoveAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.view.animating = false;
        this.owner.view.coverReady = true;
        // The view receives the same list reference that setPaths stored.
        this.owner.view.pendingPaths = this.owner.paths;
        this.owner.view.setTextShow(false);
        this.owner.view.finishAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
