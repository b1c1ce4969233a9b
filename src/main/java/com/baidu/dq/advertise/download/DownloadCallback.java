/*
 * Notified by AppDownloader when the ad's app is launched or a matching APK is found.
 */
package com.baidu.dq.advertise.download;

/**
 * 下载完成时的回调
 *
 */
public interface DownloadCallback {
    void onFinished();
}
