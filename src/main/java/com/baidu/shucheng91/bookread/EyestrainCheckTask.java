package com.baidu.shucheng91.bookread;

import com.baidu.shucheng91.setting.SettingPrefs;

import java.util.Timer;

/**
 * Runs on TaskExecutor from scheduleCheck and decides whether to start an eye-rest countdown. The
 * delay index comes from the stored cumulate setting. A countdown starts only when that delay is
 * enabled and the top screen is a reading screen; otherwise any running timer is stopped.
 */
final class EyestrainCheckTask implements Runnable {
    @Override
    public void run() {
        int cumulate = SettingPrefs.getEyestrainCumulate();
        if (EyestrainManager.intervalFor(cumulate) == -1L || !EyestrainManager.isReadingScreen()) {
            EyestrainManager.stopTimer();
        } else {
            synchronized (EyestrainManager.class) {
                // Guarded by the class lock, so repeated checks never create a second timer. For
                // example, index 2 schedules the timeout after 1,800,000 ms.
                if (EyestrainManager.timer == null) {
                    EyestrainManager.timerRunning = true;
                    EyestrainManager.timer = new Timer("eyestrain_timer_" + System.currentTimeMillis());
                    EyestrainManager.timer.schedule(new EyestrainTimeoutTask(this), EyestrainManager.intervalFor(cumulate));
                    return;
                }
            }
        }
    }
}
