package com.baidu.shucheng91.zone;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.download.DownloadManager;

/**
 * Runs a zone task off the caller's thread (a broadcast receiver may not fetch in onReceive).
 * Without a network the task is cancelled at once instead.
 */
public class ZoneTaskRunner {

    public void execute(final ZoneTaskCallback task) {
        if (!DownloadManager.isNetworkAvailable()) {
            task.onCancel();
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                task.onExecute();
            }
        });
    }
}
