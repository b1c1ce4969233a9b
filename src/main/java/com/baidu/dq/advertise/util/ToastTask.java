/*
 * Carries one toast request. When run on its worker thread, it only posts a ToastShowTask to the
 * main-thread handler, where the toast is shown.
 */
package com.baidu.dq.advertise.util;

import android.content.Context;

final class ToastTask implements Runnable {
    final String message;
    final Context context;
    final int duration;

    ToastTask(String message, Context context, int duration) {
        this.message = message;
        this.context = context;
        this.duration = duration;
    }

    @Override
    public void run() {
        ToastUtils.mainHandler.post(new ToastShowTask(this));
    }
}
