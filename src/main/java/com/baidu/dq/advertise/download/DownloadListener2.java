/*
 * Callbacks FileDownloadTask makes from its worker thread; progress is a percentage of the content
 * length.
 */
package com.baidu.dq.advertise.download;

/**
 * 下载进度监听
 *
 */
public interface DownloadListener2 {
    void onProgress(int progress);

    void onComplete();

    void onError(String error);
}
