/*
 * Runs on the main thread and shows the message through one shared Toast under ToastUtils.lock, so
 * a new message replaces the visible text instead of queueing another toast.
 */
package com.baidu.dq.advertise.util;

import android.widget.Toast;

class ToastShowTask implements Runnable {
    final ToastTask toastTask;

    ToastShowTask(ToastTask toastTask) {
        this.toastTask = toastTask;
    }

    @Override
    public void run() {
        synchronized (ToastUtils.lock) {
            if (ToastUtils.toast != null) {
                // A reused toast keeps the context and duration it was first created with.
                ToastUtils.toast.setText(ToastUtils.toHalfWidth(toastTask.message));
            } else {
                ToastUtils.toast = Toast.makeText(toastTask.context, ToastUtils.toHalfWidth(toastTask.message), toastTask.duration);
            }
            ToastUtils.toast.show();
        }
    }
}
