/*
 * Deletes a cancelled task's target file on its own thread.
 */
package com.baidu.dq.advertise.downloader;

import com.baidu.dq.advertise.util.FileUtils;

// 文件删除线程
class FileDeleteThread extends Thread {
    final DownloadTask task;

    FileDeleteThread(DownloadTask task) {
        super();
        this.task = task;
    }

    public void run() {
        FileUtils.deleteFile(task.targetFile);
    }
}
