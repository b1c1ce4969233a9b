/*
 * Watches the vertical scroll of one store page's web view and decides whether the shared header
 * should slide out or back in.
 */
package com.baidu.shucheng.ui.main;

import com.baidu.shucheng.ui.view.scrollview.ScrollChangedListener;

class ScrollChangeListener implements ScrollChangedListener {

    final StorePagerAdapter pagerAdapter;

    final int position;

    public ScrollChangeListener(StorePagerAdapter pagerAdapter, int position) {
        this.pagerAdapter = pagerAdapter;
        this.position = position;
    }

    @Override
    public void onScrolled(int x, int y, int oldX, int oldY) {
        // Within three header heights of the top the header is always requested shown; deeper
        // down, a step larger than overflingDistance picks a direction. E.g. topBarHeight 98 gives
        // a 294 threshold, and y going from 480 to 500 gives diff -20, which hides the header when
        // overflingDistance is under 20. The tabStates check starts each animator only once until
        // the direction flips.
        if (y > (pagerAdapter.fragment.topBarHeight * 3)) {
            int diff = oldY - y;
            if (Math.abs(diff) > pagerAdapter.fragment.overflingDistance) {
                if (diff < 0) {
                    if (pagerAdapter.fragment.tabStates[position] != pagerAdapter.fragment.hiddenState) {
                        pagerAdapter.fragment.tabStates[position] = pagerAdapter.fragment.hiddenState;
                        pagerAdapter.fragment.hideAnimator.start();
                    }
                } else if (diff > 0) {
                    if (pagerAdapter.fragment.tabStates[position] != pagerAdapter.fragment.shownState) {
                        pagerAdapter.fragment.tabStates[position] = pagerAdapter.fragment.shownState;
                        pagerAdapter.fragment.showAnimator.start();
                    }
                }
            }
        } else {
            if (pagerAdapter.fragment.tabStates[position] != pagerAdapter.fragment.shownState) {
                pagerAdapter.fragment.tabStates[position] = pagerAdapter.fragment.shownState;
                pagerAdapter.fragment.showAnimator.start();
            }
        }
    }
}
