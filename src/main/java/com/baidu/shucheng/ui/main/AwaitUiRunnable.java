/*
 * Waits until the activity's home loading is finished, then posts the step that opens the sign-in
 * screen to the UI thread.
 */
package com.baidu.shucheng.ui.main;

class AwaitUiRunnable implements Runnable {
    final MainActivity activity;

    AwaitUiRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        try {
            // The flag check skips the wait when loading already finished; await blocks this
            // thread until the latch counts down, so this must not run on the UI thread.
            if (!this.activity.loadDone.get()) {
                this.activity.loadLatch.await();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.activity.runOnUiThread(new ShowSignRunnable(this));
    }
}
