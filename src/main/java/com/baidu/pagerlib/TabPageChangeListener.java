/*
 * Feeds pager events into the strip. While scrolling, it records position and offset, cross-fades
 * the selected look between neighboring tabs, shifts the strip, and redraws. On idle, it snaps to
 * the current item. Every event then reaches the optional delegate.
 */
package com.baidu.pagerlib;

import android.support.v4.view.ViewPager;

import com.baidu.wx.pagerlib.viewpager.PageChangeListener;

class TabPageChangeListener implements PageChangeListener {
    final PagerSlidingTabStrip strip;

    TabPageChangeListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        strip.currentPosition = position;
        strip.currentPositionOffset = positionOffset;

        // A positive offset moves toward position + 1. For example, position 2 with offset 0.3
        // gives tab 2 a weight of 0.7 and tab 3 a weight of 0.3, while tabs 1 and 4 are reset to 0
        // so no highlight lingers.
        if (positionOffset > 0) {

            strip.setSelectedTabView(position - 1, 0f);
            strip.setSelectedTabView(position, 1f - positionOffset);
            strip.setSelectedTabView(position + 1, positionOffset);
            strip.setSelectedTabView(position + 2, 0f);
        } else if (positionOffset < 0) {
            strip.setSelectedTabView(position + 1, 0f);
            strip.setSelectedTabView(position, 1f + positionOffset);
            strip.setSelectedTabView(position - 1, -positionOffset);
            strip.setSelectedTabView(position - 2, 0f);
        } else {
            strip.setSelectedTabView(position - 1, 0f);
            strip.setSelectedTabView(position, 1f);
            strip.setSelectedTabView(position + 1, 0f);
        }

        int offset = 0;

        if (strip.tabCount > 0) {
            // The shift is the current tab's width times the fraction, e.g. 200 * 0.3 = 60. The
            // tabCount check skips getChildAt when there are no tabs.
            offset = (int) (strip.tabsContainer.getChildAt(position).getWidth() * positionOffset);
        }

        strip.offsetTab(position, offset);
        strip.invalidate();
        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            // When idle, the strip snaps to the pager's current item.
            case ViewPager.SCROLL_STATE_IDLE:
                // idle
                if (strip.pager != null) {
                    strip.onScrollIdle();
                    strip.offsetTab(strip.pager.getCurrentItem(), 0);
                }
                break;
            default:
                break;
        }
        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageSelected(position);
        }
    }

}
