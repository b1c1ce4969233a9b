/*
 * Callbacks a download uses to report byte progress and completion per package.
 */
package com.baidu.dq.advertise.downloader;

public interface DownloadListener2 {
    public void onProgress(final String packageName, final int state,
           final int downloaded);
    public void onFinished(String packageName);
}
