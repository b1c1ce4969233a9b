/*
 * Finishes the activity of the ResumeLoadRunnable that posted it, once that runnable has queued
 * its other work.
 */
package com.baidu.miniserver;

class FinishRunnable implements Runnable {
    final ResumeLoadRunnable loadRunnable;

    FinishRunnable(ResumeLoadRunnable loadRunnable) {
        this.loadRunnable = loadRunnable;
    }

    public void run() {
        this.loadRunnable.activity.finish();
    }
}
