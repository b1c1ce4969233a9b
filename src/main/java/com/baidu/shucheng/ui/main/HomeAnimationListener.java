package com.baidu.shucheng.ui.main;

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
        this.homeFragment.bottomLayout.setVisibility(8);
        this.homeFragment.tabStrip.setVisibility(0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
