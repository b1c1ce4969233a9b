/*
 * Lowers manual brightness by 10 on the 0–255 scale, clamped at 0, after turning off
 * system-following brightness. It then saves the value, moves the bar and applies the value.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.app.Activity;
import android.view.View;

class BrightnessMinusClickListener implements View.OnClickListener {
  final BrightnessPopupMenu owner;
  final Activity activity;


  BrightnessMinusClickListener(BrightnessPopupMenu owner, Activity activity) {
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    owner.restoreAutoLight(activity);
    int brightness = owner.getCurrentBrightness();
    // Example: 5 becomes -5, which the check below clamps to 0.
    brightness -= 10;
    if (brightness <= 0) {
      brightness = 0;
    }
    owner.saveBrightness(brightness);
    if (owner.brightnessBar != null) {
      owner.brightnessBar.setProgress(brightness);
    }
    owner.applyBrightness(activity, brightness);
  }
}
