package com.baidu.shucheng91.bookread;

import java.util.TimerTask;

/**
 * Timer task that fires when the eye-rest interval runs out. It keeps a reference to the
 * EyestrainCheckTask that scheduled it.
 */
class EyestrainTimeoutTask extends TimerTask {

    final EyestrainCheckTask checkTask;

    EyestrainTimeoutTask(EyestrainCheckTask checkTask) {
        super();
        this.checkTask = checkTask;
    }

    @Override
    public void run() {
        // Re-checks both conditions, because the user may have left the reading screen or the
        // timer may have been stopped during the wait. stopTimer then frees the slot for the next
        // scheduled check.
        if (EyestrainManager.timerRunning && EyestrainManager.isReadingScreen()) {
            if (EyestrainManager.uiHandler != null) {
                EyestrainManager.uiHandler.sendEmptyMessage(0);
            }
            EyestrainManager.stopTimer();
        }
    }

}
