/*
 * Countdown behind the TTS sleep timer. Each tick updates the remaining-time label in the settings
 * panel; at the end the panel is closed and playback is paused through togglePause().
 */
package com.baidu.shucheng91.bookread.text.tts;

import android.os.CountDownTimer;

class SleepTimer extends CountDownTimer {
    final TtsController controller;
    private final long totalMillis;
    private final long intervalMillis;

    SleepTimer(TtsController controller, long millisInFuture,
            long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.controller = controller;
        this.totalMillis = millisInFuture;
        this.intervalMillis = countDownInterval;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Skips ticks in the first interval, since startSleepTimer already set the label; e.g.
        // total 600000 and interval 60000 give no update until about 540000 remain.
        if (totalMillis - millisUntilFinished >= intervalMillis) {
            controller.updateSleepLabel(millisUntilFinished);
        }

    }

    @Override
    public void onFinish() {
        controller.refreshSettings();
        controller.togglePause();
    }
}
