/*
 * Extracts the downloaded archive into the downloader's folder when run, then posts either the
 * success callback or the error callback to the main looper. Both outcomes reach the callback on
 * the main thread.
 */
package com.baidu.shucheng91.bookread.text.tts;

import android.os.Handler;
import android.os.Looper;

import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareaderlib.util.Logger;

class UnzipTask implements Runnable {
    final TtsPackageDownloader owner;

    UnzipTask(TtsPackageDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            String target = owner.getFilePath();
            (new ZipCompressFile(target)).extractAll(owner.saveDir);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new NotifyReadyTask(this));
        } catch (Exception ex) {
            Logger.e(ex);
            new Handler(Looper.getMainLooper()).post(() -> owner.callback.onError());
        }
    }
}
