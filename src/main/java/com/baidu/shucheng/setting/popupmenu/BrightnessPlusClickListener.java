/*
 * Raises manual brightness by 10 on the 0–255 scale, clamped at 255, after turning off
 * system-following brightness. It then saves the value, moves the bar, applies the value and
 * restarts the hide timer.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.app.Activity;
import android.view.View;

class BrightnessPlusClickListener implements View.OnClickListener {
  final BrightnessPopupMenu owner;
  final Activity activity;


  BrightnessPlusClickListener(BrightnessPopupMenu owner, Activity activity) {
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    owner.restoreAutoLight(activity);
    int brightness = owner.getCurrentBrightness();
    // Example: 250 becomes 260, which the check below clamps to 255.
    brightness += 10;
    if (brightness >= 255) {
      brightness = 255;
    }
    owner.saveBrightness(brightness);
    if (owner.brightnessBar != null) {
      owner.brightnessBar.setProgress(brightness);
    }
    owner.applyBrightness(activity, brightness);
    owner.scheduleHide();
  }
}
