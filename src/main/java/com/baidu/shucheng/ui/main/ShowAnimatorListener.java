/*
 * Prepares each slide-in as it starts and makes hideableView visible.
 */
package com.baidu.shucheng.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowAnimatorListener extends AnimatorListenerAdapter {

    final BookStoreFragment fragment;

    ShowAnimatorListener(BookStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationEnd(animation);
        if (fragment.hideAnimator.isRunning()) {
            // A slide-in that starts while a slide-out is running begins from that animator's
            // current value, e.g. -40 with topBarHeight 98, instead of jumping back to -98.
            fragment.showAnimator.setIntValues((Integer) fragment.hideAnimator.getAnimatedValue(), 0);
            if (fragment.hideAnimator != null) {
                fragment.hideAnimator.cancel();
            }
        } else {
            fragment.showAnimator.setIntValues(-fragment.topBarHeight, 0);
        }
        // Cancelling hideAnimator runs HideAnimatorListener, which sets INVISIBLE, so visibility
        // has to be restored after the cancel.
        fragment.hideableView.setVisibility(View.VISIBLE);
    }
}
