/*
 * Runs once after the strip's first layout. It unregisters itself, optionally pads the strip so
 * the first tab can sit centered, picks a default scroll offset, and syncs the strip to the
 * pager's current item.
 */
package com.baidu.pagerlib;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class TabCenteringListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PagerSlidingTabStrip strip;

    TabCenteringListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onGlobalLayout() {
        ViewGroup tabStrip = strip.tabsContainer;

        final View firstTab = tabStrip.getChildAt(0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Removing the listener first stops this from re-running on every later layout. The
            // older method name is used below Jelly Bean.
            strip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        if (strip.centerFirstTab) {
            final int firstTabHalfWidth = firstTab.getWidth() / 2;
            final int usableWidth = strip.getWidth() / 2;

            // Sets equal left and right padding of half the strip width minus half the first tab's
            // width. For example, a strip 1080 wide with a tab 200 wide gives 540 - 100 = 440.
            strip.leftPadding = strip.rightPadding = (usableWidth - firstTabHalfWidth);
        }

        strip.setPadding(strip.leftPadding, strip.getPaddingTop(), strip.rightPadding, strip.getPaddingBottom());

        if (strip.scrollOffset == 0) {
            // Only a zero offset is replaced; with the numbers above it becomes 540 - 440 = 100.
            strip.scrollOffset = strip.getWidth() / 2 - strip.leftPadding;
        }

        strip.currentPosition = strip.pager.getCurrentItem();
        strip.currentPositionOffset = 0f;
        strip.offsetTab(strip.currentPosition, 0);
        strip.setSelectedTabView(strip.currentPosition, 1f);
    }
}
