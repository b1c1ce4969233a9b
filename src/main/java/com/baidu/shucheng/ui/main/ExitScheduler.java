/*
 * Shows a long toast built from a stored byte array, asks the activity stack manager to exit the
 * app, then schedules a kill of the process five seconds later.
 */
package com.baidu.shucheng.ui.main;

import android.os.Handler;

import com.baidu.shucheng91.common.ActivityStackManager;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.util.AppSignature;

class ExitScheduler implements Runnable {
    final MainActivity activity;

    ExitScheduler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        ToastHelper.showLong(new String(AppSignature.encodedBytes));
        ActivityStackManager.getInstance().exitApp();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new KillProcessRunnable(this), 5000);
    }
}
