/*
 * Runnable that calls saveOnExit and prints any exception instead of throwing it, so a failed save
 * does not end the thread that runs it.
 */
package com.baidu.shucheng91.bookread.text;

class ReaderSafeRunnable implements Runnable {

    final TextViewerActivity activity;

    ReaderSafeRunnable(TextViewerActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.saveOnExit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
