/*
 * Acts only on a change to ready: when the activity's networkReady flag is false it sets it, logs,
 * and queues NetworkRetryRunnable to start the server; if the flag is already true nothing
 * happens.
 */
package com.baidu.miniserver;

import com.baidu.shucheng.common.TaskExecutor;
import com.nd.android.pandareaderlib.util.Logger;

class NetworkOkRunnable implements Runnable {
    final FileTransferActivity.NetworkConnectChangedReceiver receiver;

    NetworkOkRunnable(FileTransferActivity.NetworkConnectChangedReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        if (!this.receiver.activity.networkReady) {
            this.receiver.activity.networkReady = true;
            Logger.e("TAG: NETWORK is ok");
            TaskExecutor.execute(new NetworkRetryRunnable(this));
        }
    }
}
