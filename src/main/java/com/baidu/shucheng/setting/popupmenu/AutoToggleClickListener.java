/*
 * Flips the eye-protect dimming toggle, saves the new state in SettingPrefs and reports it to the
 * PopupListener before updating the clicked view.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;

import com.baidu.shucheng91.setting.SettingPrefs;

class AutoToggleClickListener implements View.OnClickListener{

  final BrightnessPopupMenu owner;
  final PopupListener listener;


  AutoToggleClickListener(BrightnessPopupMenu owner, PopupListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    // The state is read from dimmingToggle, the same view bindViews attaches this listener to.
    boolean selected = !owner.dimmingToggle.isSelected();
    SettingPrefs.setEyeProtect(selected);
    listener.onSelected(selected);
    v.setSelected(selected);
  }
}
