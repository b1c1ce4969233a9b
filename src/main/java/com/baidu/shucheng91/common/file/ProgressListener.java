/*
 * Download listener that records each state code on its DataLoader.
 */
package com.baidu.shucheng91.common.file;

import com.baidu.shucheng91.download.DownloadStateListener;

class ProgressListener implements DownloadStateListener {
    final DataLoader loader;

    ProgressListener(DataLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onStateChanged(int code) {
        // Written on the download thread and read nowhere in the shown code; handleMessage resets
        // it to -1.
        loader.lastResult = code;
    }
}
