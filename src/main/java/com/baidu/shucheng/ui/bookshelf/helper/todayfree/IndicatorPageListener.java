/*
 * Drives a CircleIndicator from ViewPager events. In SOLO mode the indicator jumps only when a
 * page is selected, with a zero offset. In every other mode it follows each scroll frame with the
 * fractional offset, for example position 1 and offset 0.4 while dragging toward page 2.
 */
package com.baidu.shucheng.ui.bookshelf.helper.todayfree;

import android.support.v4.view.ViewPager;

/**
 * Page listener that forwards the page position to the indicator
 */
class IndicatorPageListener extends ViewPager.SimpleOnPageChangeListener {

    final CircleIndicator indicator;

    IndicatorPageListener(CircleIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (indicator.mode != IndicatorMode.SOLO) {
            indicator.onPageScroll(position, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (indicator.mode == IndicatorMode.SOLO) {
            indicator.onPageScroll(position, 0.0F);
        }
    }
}
