/*
 * Animation listener that, when its animation ends, posts a ViewHideTask to the anchor view.
 * Posting defers removal of hideView until after the animation callback has returned.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.View;
import android.view.animation.Animation;

class ViewHideListener extends com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter {
    final BackKeyListener owner;
    final View anchorView;
    final View hideView;

    ViewHideListener(BackKeyListener owner, View anchorView, View hideView) {
        this.owner = owner;
        this.anchorView = anchorView;
        this.hideView = hideView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        anchorView.post(new ViewHideTask(this));
    }
}
