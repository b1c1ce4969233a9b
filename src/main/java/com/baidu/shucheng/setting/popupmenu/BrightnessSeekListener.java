/*
 * Handles drags on the brightness seek bar. Auto-light is switched off when a drag starts, each
 * user move is applied to the window at once, and the value is stored only when the finger lifts.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.baidu.shucheng91.common.BrightnessHelper;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
  final BrightnessPopupMenu owner;
  final Activity activity;


  BrightnessSeekListener(BrightnessPopupMenu owner, Activity activity) {
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (fromUser) {
      Log.e("percent", Integer.toString(progress));
      BrightnessHelper.setActivityBrightness(activity, progress);
      owner.percentPanel.setVisibility(View.VISIBLE);
      owner.percentText.setText((int) ((progress / 255.0) * 100) + "%");
      owner.applyBrightness(activity, progress);

    }

    // This also runs for programmatic changes, so the secondary marker always tracks the bar.
    owner.brightnessBar.setSecondaryProgress(progress);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    owner.restoreAutoLight(activity);
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    owner.saveBrightness(seekBar.getProgress());
    // The percent panel shown during the drag is hidden once the value has been saved.
    owner.percentPanel.setVisibility(View.INVISIBLE);
  }
}
