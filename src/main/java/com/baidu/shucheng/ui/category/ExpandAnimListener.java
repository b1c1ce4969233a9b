package com.baidu.shucheng.ui.category;

import android.animation.Animator;

import com.nd.android.pandareader.dudu.R;

class ExpandAnimListener implements Animator.AnimatorListener {

    final CategoryPagerSlidingTabStrip tabStrip;

    ExpandAnimListener(CategoryPagerSlidingTabStrip hostTabStrip) {
        this.tabStrip = hostTabStrip;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * The label switches to R.string.je only at the end, and only then does a click open the
     * popup.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        tabStrip.selectedTextView.setText(tabStrip.getResources().getText(R.string.je));
    }

    /**
     * A cancelled expand leaves the label unchanged.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
