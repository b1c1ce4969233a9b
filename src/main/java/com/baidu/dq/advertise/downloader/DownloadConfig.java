/*
 * Holds the shared download directory, a downloads folder under external storage.
 */
package com.baidu.dq.advertise.downloader;

import android.os.Environment;

//下载相关的配置
public interface DownloadConfig {
    public static final String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/";
}
