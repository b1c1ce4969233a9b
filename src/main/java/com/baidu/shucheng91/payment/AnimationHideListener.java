/*
 * When the panel's animation ends, posts a HideAfterAnimationRunnable to the view, so removing the
 * target and popping the back stack run in a later message, not inside the animation callback.
 */
package com.baidu.shucheng91.payment;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter;

class AnimationHideListener extends AnimationAdapter {
    final PayDialogController owner;
    final View view;
    final View target;
    final boolean finishOnEnd;

    AnimationHideListener(PayDialogController owner, View view, View target, boolean finishOnEnd) {
        super();
        this.owner = owner;
        this.view = view;
        this.target = target;
        this.finishOnEnd = finishOnEnd;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.view.post(new HideAfterAnimationRunnable(this));
    }
}
