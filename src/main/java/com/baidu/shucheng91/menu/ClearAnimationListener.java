/*
 * Animation listener that calls clearAnimation() on its view when an animation ends, detaching the
 * finished animation; start and repeat are ignored.
 */
package com.baidu.shucheng91.menu;

import android.view.View;
import android.view.animation.Animation;

public class ClearAnimationListener implements Animation.AnimationListener {
    private View view;

    public ClearAnimationListener(View v) {
        view = v;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
