/*
 * Keeps the pager indicator in step with the settings ViewPager. When position 1, the second page,
 * is selected, it asks the panel to show that page's guide.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.support.v4.view.ViewPager;

import com.baidu.shucheng91.common.view.PagerIndicator;

class IndicatorPageListener implements ViewPager.OnPageChangeListener {
    final ReaderSettingsPopupMenu panel;
    final PagerIndicator indicator;

    IndicatorPageListener(ReaderSettingsPopupMenu panel,
                          PagerIndicator indicator) {
        this.panel = panel;
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        indicator.setIndex(position);
        // showPanelGuide acts only while WizardManager reports the guide as not yet marked, and it
        // marks the guide itself, so later visits do nothing more.
        if (position == 1) {
            panel.showPanelGuide();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
