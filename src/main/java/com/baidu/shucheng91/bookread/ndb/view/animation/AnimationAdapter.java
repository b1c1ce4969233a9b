package com.baidu.shucheng91.bookread.ndb.view.animation;

import android.view.animation.Animation;

/**
 * An animation listener whose subclasses override only the events they need; the others do
 * nothing.
 */
public abstract class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
