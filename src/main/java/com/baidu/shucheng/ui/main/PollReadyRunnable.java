/*
 * Runs on a worker thread, sleeping between ticks, and relies on the UI handler reading any code
 * up to 100 as a progress value.
 */
package com.baidu.shucheng.ui.main;

class PollReadyRunnable implements Runnable {
    final MainActivity activity;

    PollReadyRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        // Sends a progress tick every 100 ms, at most 70, until loading is done
        int count = 1;
        // Stops early once splashLoaded is set, so ticks do not overwrite later progress from the
        // loader.
        while (count <= 70 && !this.activity.splashLoaded) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // With no handler the loop quits without sending.
            if (this.activity.uiHandler == null) {
                return;
            }
            // Rechecked after the sleep so no tick follows a finished load.
            if (!this.activity.splashLoaded) {
                this.activity.uiHandler.sendEmptyMessage(count);
                count++;
            }
        }
    }
}
