/*
 * Calls the activity's onSlide with 0.0F; ContentActivity runs it from full-screen onCreate.
 */
package com.baidu.shucheng91.common.content;

class ResetBrightnessTask implements Runnable {
    final ContentActivity activity;

    ResetBrightnessTask(ContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onSlide(0.0F);
    }
}
