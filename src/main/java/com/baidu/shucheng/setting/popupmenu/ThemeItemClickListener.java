/*
 * Handles taps on a theme swatch: the current page's grid is deselected, a swatch with no tag
 * shows a wallpaper hint and sets waitingForResult, and a Theme other than the selected one is
 * selected, saved with ThemeStore for the popup's day or night mode, and the popup animates
 * closed. Tapping the already selected theme changes nothing.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;
import com.baidu.shucheng.setting.theme.Theme;
import com.baidu.shucheng.setting.theme.ThemeStore;

class ThemeItemClickListener implements AdapterView.OnItemClickListener {

	final ThemePopupMenu popup;

	private ThemeAdapter adapter;

	ThemeItemClickListener(ThemePopupMenu popup, ThemeAdapter adapter) {
		this.popup = popup;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (popup.pager.getCurrentItem() == 0) {
			popup.dayGridView.setSelected(false);
		} else {
			popup.nightGridView.setSelected(false);
		}
		Object tag = view.getTag();
		if (tag == null) {
			ToastHelper.showShortResId(R.string.set_wallpaper_tip);
			popup.waitingForResult = true;
			return;
		}
		if (tag instanceof Theme) {
			Theme theme = (Theme) tag;
			// Compared by reference, matching ThemeAdapter's check.
			if (theme != adapter.getSelectedTheme()) {
				adapter.setSelectedTheme(theme);
				ThemeStore.saveTheme(theme, popup.nightMode);
				popup.animateDismiss();
			}
		}
	}
}
