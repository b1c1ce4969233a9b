package com.baidu.shucheng.ui.category;

import android.animation.Animator;

import com.nd.android.pandareader.dudu.R;

class CollapseAnimListener implements Animator.AnimatorListener {

    final CategoryPagerSlidingTabStrip tabStrip;

    CollapseAnimListener(CategoryPagerSlidingTabStrip hostTabStrip) {
        tabStrip = hostTabStrip;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * The text changes only when the animation ends. A click during the animation still sees the
     * old label.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        tabStrip.selectedTextView.setText(tabStrip.getResources().getText(R.string.a05));
    }

    /**
     * A cancelled collapse leaves the label unchanged.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
