/*
 * Keeps the day and night radio buttons in step with the pager: page 0 checks popup.dayRadio, page
 * 1 checks popup.nightRadio, any other page changes nothing, and scroll callbacks are ignored.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.support.v4.view.ViewPager;

class PopupPageListener implements ViewPager.OnPageChangeListener {
	final ThemePopupMenu popup;

	PopupPageListener(ThemePopupMenu popup) {
		this.popup = popup;
	}

	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			popup.dayRadio.setChecked(true);
		} else if (position == 1) {
			popup.nightRadio.setChecked(true);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}// Do not care about.

	@Override
	public void onPageScrollStateChanged(int state) {}
}
