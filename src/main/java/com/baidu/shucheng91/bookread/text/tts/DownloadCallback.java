/*
 * Receives download progress as a percentage, plus error and success notifications.
 */
package com.baidu.shucheng91.bookread.text.tts;

interface DownloadCallback {
    void onProgress(int progress);

    void onError();

    void onSuccess();
}
