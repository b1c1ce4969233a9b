package com.baidu.shucheng.ui.category;

import android.view.animation.Animation;

/**
 * Removes the filter popup once its hide animation has played. The removal is posted, so the
 * window is not torn down from inside the animation callback of its own content.
 */
class DismissAnimationListener implements Animation.AnimationListener {

    final FilterPopupWindow popup;

    DismissAnimationListener(FilterPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        popup.contentLayout.post(new PopupDismissRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
