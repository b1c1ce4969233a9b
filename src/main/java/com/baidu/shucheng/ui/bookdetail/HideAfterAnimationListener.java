/*
 * Animator listener that sets its view to GONE when the animation ends, so the faded view no
 * longer takes layout space.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides view after animation ends
 */

class HideAfterAnimationListener extends AnimatorListenerAdapter {

    private final BookDetailActivity activity;
    private final View view;

    HideAfterAnimationListener(BookDetailActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
    }
}
