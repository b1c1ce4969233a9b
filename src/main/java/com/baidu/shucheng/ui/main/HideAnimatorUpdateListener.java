/*
 * Applies each frame of hideAnimator to topView's translationY, moving it from 0 toward
 * -topBarHeight so the header slides up.
 */
package com.baidu.shucheng.ui.main;

import android.animation.ValueAnimator;

class HideAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final BookStoreFragment fragment;

    HideAnimatorUpdateListener(BookStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        fragment.topView.setTranslationY(value);
    }
}
