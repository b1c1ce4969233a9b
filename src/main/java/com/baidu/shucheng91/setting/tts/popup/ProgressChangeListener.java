/*
 * Drives the controller's speech speed from the seek bar. Playback pauses when a drag starts, each
 * user-made value becomes the speed, and the next page is scheduled when the drag ends.
 */
package com.baidu.shucheng91.setting.tts.popup;

import android.widget.SeekBar;

class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
    final TtsTimerPopupMenu owner;

    ProgressChangeListener(TtsTimerPopupMenu dialog) {
        owner = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls from showOnlinePanel arrive with fromUser false and so never change
        // the speed.
        if (!fromUser || owner.controller == null) {
            return;
        }
        owner.controller.setSpeed(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (owner.controller != null) {
            owner.controller.pauseIfPlaying();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (owner.controller != null) {
            owner.controller.scheduleNextPage();
        }
    }

}
