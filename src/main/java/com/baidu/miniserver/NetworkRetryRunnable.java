/*
 * Calls the activity's startServer from the TaskExecutor task that NetworkOkRunnable queues.
 */
package com.baidu.miniserver;

class NetworkRetryRunnable implements Runnable {
    final NetworkOkRunnable networkRunnable;

    NetworkRetryRunnable(NetworkOkRunnable networkRunnable) {
        this.networkRunnable = networkRunnable;
    }

    public void run() {
        this.networkRunnable.receiver.activity.startServer();
    }
}
