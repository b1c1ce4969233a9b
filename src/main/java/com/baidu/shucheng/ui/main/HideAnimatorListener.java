/*
 * Finishes a header slide-out: when hideAnimator ends, hideableView becomes INVISIBLE, and
 * ShowAnimatorListener makes it VISIBLE again when a slide-in starts.
 */
package com.baidu.shucheng.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimatorListener extends AnimatorListenerAdapter {

    final BookStoreFragment fragment;

    HideAnimatorListener(BookStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        fragment.hideableView.setVisibility(View.INVISIBLE);
    }

}
