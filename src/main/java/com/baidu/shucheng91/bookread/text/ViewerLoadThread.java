/*
 * Background thread that loads the book for a ViewerActivity through loadBookFromIntent and
 * finishes the activity if loading throws. It holds the activity weakly, so an activity already
 * collected is not loaded at all.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Process;

import java.lang.ref.WeakReference;

class ViewerLoadThread extends Thread {
    private WeakReference<ViewerActivity> activityRef;

    ViewerLoadThread(ViewerActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        super.run();
        if (this.activityRef != null) {
            ViewerActivity activity = this.activityRef.get();
            if (activity != null) {
                try {
                    // Priority 10 is Android's THREAD_PRIORITY_BACKGROUND; called inside run, it
                    // lowers this loading thread.
                    Process.setThreadPriority(10);
                    activity.loadBookFromIntent();
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.finish();
                }
            }
        }
    }
}
