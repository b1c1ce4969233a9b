/*
 * Relays progress-bar events to ReadProgressMenu's callback. Every change is reported, including
 * programmatic ones, but only user drags show the percent label, and releasing the bar saves the
 * value through applyProgress.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
  final ReadProgressMenu container;


  ProgressSeekListener(ReadProgressMenu container) {
    this.container = container;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (container.listener != null) {
      container.listener.onProgressChanged(progress);
    }

    if (fromUser) {
      container.showProgress(progress);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    if (container.listener != null) {
      container.listener.onProgressStart();
    }

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    container.applyProgress(seekBar.getProgress());
  }
}
