/*
 * Selects a theme colour swatch in ReaderSettingsPopupMenu. Clicking a new swatch unchecks the
 * previous one, checks the clicked one, saves its Theme tag for the current night mode, refreshes
 * the reading engine's style and notifies the settings listener.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;

import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.shucheng.setting.theme.Theme;
import com.baidu.shucheng.setting.theme.ThemeStore;

class ThemeColorClickListener implements View.OnClickListener {
  final ReaderSettingsPopupMenu container;


  ThemeColorClickListener(ReaderSettingsPopupMenu container) {
    this.container = container;
  }

  @Override
  public void onClick(View v) {
    // Clicking the swatch that is already selected does nothing.
    if (container.selectedColorView != v) {
      if (container.selectedColorView != null) {
        container.selectedColorView.setChecked(false);
      }

      container.selectedColorView = (ThemeColorView) v;
      container.selectedColorView.setChecked(true);
      ThemeStore.saveTheme((Theme) v.getTag(), container.nightMode);
      container.engine.onStyleChanged(ReadStyle.MODE_TWO);
      container.listener.onSettingChanged();
    }
  }
}
