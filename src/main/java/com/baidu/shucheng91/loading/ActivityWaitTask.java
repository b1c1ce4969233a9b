package com.baidu.shucheng91.loading;

import android.os.SystemClock;

import com.baidu.shucheng.ui.main.MainActivity;

/**
 * Runs on its own thread after the loading overlay hides. It waits for MainActivity to report
 * isEnable, then posts the dismiss callback to the UI thread.
 */
class ActivityWaitTask implements Runnable {
    final LoadingOverlay owner;

    ActivityWaitTask(LoadingOverlay overlay) {
        owner = overlay;
    }

    @Override
    public void run() {
        if (owner.context instanceof MainActivity) {
            MainActivity activity = (MainActivity) owner.context;
            long elapsed = 0L;
            // Polls every 30 ms and gives up after 10,000 ms, about 333 sleeps. The dismiss
            // callback is posted even on timeout. When the context is not a MainActivity, nothing
            // is posted.
            while (!activity.isEnable()) {
                if (elapsed < 10000L) {
                    SystemClock.sleep(30L);
                    elapsed += 30L;
                } else {
                    break;
                }
            }
            activity.runOnUiThread(new DismissCallbackTask(this));
        }
    }
}
