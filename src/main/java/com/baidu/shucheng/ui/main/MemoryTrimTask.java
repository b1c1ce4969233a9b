/*
 * Timer task that tells the splash ad loader, if one is set, to load its ad, catching
 * OutOfMemoryError so the error does not escape and end the Timer's thread.
 */
package com.baidu.shucheng.ui.main;

import java.util.TimerTask;

class MemoryTrimTask extends TimerTask {
    final MainActivity activity;

    MemoryTrimTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        if (this.activity.splashAdLoader != null) {
            try {
                this.activity.splashAdLoader.loadAd();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }
}
