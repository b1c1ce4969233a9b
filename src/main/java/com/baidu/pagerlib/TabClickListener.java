/*
 * Handles a click on one tab. A different tab moves the pager to that index and reports a
 * selection, while the tab already showing reports a reselection. The selection listener is
 * optional.
 */
package com.baidu.pagerlib;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final int tabIndex;
    final PagerSlidingTabStrip strip;

    TabClickListener(PagerSlidingTabStrip strip, int tabIndex) {
        super();
        this.strip = strip;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onClick(View v) {
        if (strip.pager.getCurrentItem() != tabIndex) {
            strip.pager.setCurrentItem(tabIndex);

            if (strip.tabSelectionListener != null) {
                strip.tabSelectionListener.onTabSelected(tabIndex);
            }
        } else {
            if (strip.tabSelectionListener != null) {
                strip.tabSelectionListener.onTabReselected(tabIndex);
            }
        }
    }
}
