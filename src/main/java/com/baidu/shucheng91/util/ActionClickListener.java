/*
 * Swaps two views with animations. When the watched animation starts, the incoming view is hidden.
 * When it ends, the outgoing view is hidden, the incoming view is made visible, and its own entry
 * animation is started.
 */
package com.baidu.shucheng91.util;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter;

final class ActionClickListener extends AnimationAdapter {
    final View showView;
    final View hideView;
    final Animation showAnimation;

    ActionClickListener(View showView, View hideView, Animation showAnimation) {
        this.showView = showView;
        this.hideView = hideView;
        this.showAnimation = showAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.showView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE is used here rather than GONE, so both views keep their layout space through
        // the whole swap.
        this.hideView.setVisibility(View.INVISIBLE);
        this.showView.setVisibility(View.VISIBLE);
        this.showView.startAnimation(this.showAnimation);
    }

}
