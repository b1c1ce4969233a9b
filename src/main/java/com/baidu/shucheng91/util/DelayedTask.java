/*
 * Runs a task posted to a LoadingWindow's executor thread and holds the window and the task only
 * through weak references. Whatever the outcome of the task, it then asks the window's main-thread
 * handler to hide the window.
 */
package com.baidu.shucheng91.util;

import com.nd.android.pandareaderlib.util.Logger;

import java.lang.ref.WeakReference;

class DelayedTask implements Runnable {

    WeakReference<LoadingWindow> owner;
    WeakReference<Runnable> task;
    /**
     * This is zero for tasks from post(). When it is positive, the window appears only if the task
     * is still running after this many milliseconds.
     */
    long delayMillis;

    DelayedTask(LoadingWindow owner, Runnable task) {
        this.owner = new WeakReference<LoadingWindow>(owner);
        this.task = new WeakReference<Runnable>(task);
    }

    DelayedTask(LoadingWindow owner, Runnable task, long delayMillis) {
        this.owner = new WeakReference<LoadingWindow>(owner);
        this.task = new WeakReference<Runnable>(task);
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        if (owner != null && task != null) {
            LoadingWindow window = owner.get();
            Runnable target = task.get();
            if (window != null && target != null) {
                // This drops a hide message left by an earlier task, so that message cannot close
                // the window while this task runs.
                window.handler.removeMessages(0);
                if (delayMillis > 0) {
                    window.handler.sendMessageDelayed(window.handler.obtainMessage(14), delayMillis);
                }
                try {
                    target.run();
                } catch (Throwable e) {
                    Logger.e(e);
                }
                if (delayMillis > 0) {
                    window.handler.removeMessages(14);
                }
                window.handler.sendEmptyMessage(0);
            }
        }
    }
}
