/*
 * An animation callback that does nothing at start. When the animation ends, it removes the
 * outgoing view from layout, shows the incoming view and starts that view's entry animation.
 */
package com.baidu.shucheng91.util;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter;

final class LeftButtonClickListener extends AnimationAdapter {
    final View hideView;
    final View showView;
    final Animation showAnimation;

    LeftButtonClickListener(View hideView, View showView, Animation showAnimation) {
        this.hideView = hideView;
        this.showView = showView;
        this.showAnimation = showAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, unlike the INVISIBLE used in ActionClickListener, releases the hidden view's
        // layout space.
        this.hideView.setVisibility(View.GONE);
        this.showView.setVisibility(View.VISIBLE);
        this.showView.startAnimation(this.showAnimation);
    }

}
