/*
 * Animation listener that, once the animation ends, swaps the home fragment's bottom layout out
 * for its tab strip; start and repeat do nothing.
 */
package com.baidu.shucheng.ui.main;

import android.view.View;
import android.view.animation.Animation;

class HomeAnimationListener implements Animation.AnimationListener {
    final HomeFragment homeFragment;

    HomeAnimationListener(HomeFragment fragment) {
        this.homeFragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the bottom layout no longer takes space.
        this.homeFragment.bottomLayout.setVisibility(View.GONE);
        this.homeFragment.tabStrip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
