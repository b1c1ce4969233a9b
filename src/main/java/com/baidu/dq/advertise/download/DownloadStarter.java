/*
 * Runs each FileDownloadTask on its own new thread, so start2 returns immediately and every
 * listener call arrives on that thread.
 */
package com.baidu.dq.advertise.download;

/**
 * 下载控制器
 *
 */
public class DownloadStarter {

    public static void start2(String url, String path, DownloadListener2 listener) {
        FileDownloadTask task = new FileDownloadTask(url, path, listener);
        Thread thread = new Thread(task);
        thread.start();
    }

}
