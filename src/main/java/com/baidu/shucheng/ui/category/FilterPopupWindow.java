package com.baidu.shucheng.ui.category;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Drop-down filter popup that plays its own show and hide animations on contentLayout.
 */
class FilterPopupWindow extends PopupWindow {

    final CategoryPagerSlidingTabStrip tabStrip;

    final Animation hideAnimation;
    final LinearLayout contentLayout;
    final Animation showAnimation;

    FilterPopupWindow(CategoryPagerSlidingTabStrip hostTabStrip, View contentView, int width, int height, boolean focusable, Animation hideAnimation, LinearLayout contentLayout, Animation showAnimation) {
        super(contentView, width, height, focusable);
        this.tabStrip = hostTabStrip;
        this.hideAnimation = hideAnimation;
        this.contentLayout = contentLayout;
        this.showAnimation = showAnimation;
    }

    /**
     * Skips the animated override. This is the call that actually removes the window.
     */
    final void dismissPopup() {
        super.dismiss();
    }

    /**
     * popupShowing turns false at once, before the hide animation finishes and the window is
     * really gone.
     */
    @Override
    public void dismiss() {
        tabStrip.popupShowing = false;
        hideAnimation.setAnimationListener(new DismissAnimationListener(this));
        contentLayout.startAnimation(hideAnimation);
        tabStrip.rotateArrowBack();
    }

    @Override
    public void showAsDropDown(View anchor) {
        tabStrip.popupShowing = true;
        // On API 24 and later, the height is set to the space below the anchor. For example, a
        // 1920 px screen with the anchor's bottom at 300 gives 1620.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            this.setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        super.showAsDropDown(anchor);
        contentLayout.startAnimation(showAnimation);
    }
}
