/*
 * Runs when the flip animation ends. It clears payController, pops viewInsetHelper, and posts
 * PostFadeTask so the view is detached only after this callback returns.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.animation.Animation;

import com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter;

class FadeOutEndListener extends AnimationAdapter {

    final DelayedAnimationTask parent;

    FadeOutEndListener(DelayedAnimationTask parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        parent.clickListener.outer.payController = null;
        parent.clickListener.outer.viewInsetHelper.popView();
        parent.clickListener.scrollView.post(new PostFadeTask(this));
    }
}
