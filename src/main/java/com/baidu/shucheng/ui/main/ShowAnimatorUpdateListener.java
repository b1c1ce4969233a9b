/*
 * Applies each frame of showAnimator to topView's translationY, moving it from the start value set
 * by ShowAnimatorListener toward 0.
 */
package com.baidu.shucheng.ui.main;

import android.animation.ValueAnimator;

class ShowAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final BookStoreFragment fragment;

    ShowAnimatorUpdateListener(BookStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        fragment.topView.setTranslationY(value);
    }

}
