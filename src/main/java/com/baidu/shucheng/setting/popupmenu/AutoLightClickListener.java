/*
 * Toggles whether reading brightness follows the system setting when the auto-light view of
 * BrightnessPopupMenu is clicked, saves the choice and applies it to the activity window.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.app.Activity;
import android.view.View;

import com.baidu.shucheng91.common.BrightnessHelper;
import com.baidu.shucheng91.setting.SettingPrefs;

class AutoLightClickListener implements View.OnClickListener {
  final BrightnessPopupMenu owner;
  final Activity activity;


  AutoLightClickListener(BrightnessPopupMenu owner, Activity activity) {
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    cn.b.b.f.a(owner.getContext(), "reader_autolight_sel");
    // The view's selected state holds the current choice: each click flips it, and a selected view
    // means brightness follows the system.
    boolean followSystem = !v.isSelected();
    v.setSelected(followSystem);
    SettingPrefs.setFollowSystemBrightness(followSystem);
    BrightnessHelper.applyScreenPowerMode(activity, followSystem);
    // A secondary progress of 0 hides the manual-level marker while the system controls
    // brightness; otherwise the marker mirrors the bar's current value.
    if (followSystem) {
      owner.brightnessBar.setSecondaryProgress(0);
    } else {
      owner.brightnessBar.setSecondaryProgress(owner.brightnessBar.getProgress());
    }
  }
}
