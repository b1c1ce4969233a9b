package com.baidu.shucheng91.loading;

/**
 * Cancels the countdown timer it wraps, when run from a posted handler message.
 */
class CancelCountdownTask implements Runnable {
    final HideCountdownTimer timer;

    CancelCountdownTask(HideCountdownTimer hideCountdownTimer) {
        timer = hideCountdownTimer;
    }

    @Override
    public void run() {
        timer.cancel();
    }
}
