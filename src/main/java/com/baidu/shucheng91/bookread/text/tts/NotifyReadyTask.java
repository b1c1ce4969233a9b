/*
 * Calls the downloader's success callback after extraction; UnzipTask posts it to the main looper.
 */
package com.baidu.shucheng91.bookread.text.tts;

class NotifyReadyTask implements Runnable {
    final UnzipTask task;

    NotifyReadyTask(UnzipTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.callback.onSuccess();
    }
}
