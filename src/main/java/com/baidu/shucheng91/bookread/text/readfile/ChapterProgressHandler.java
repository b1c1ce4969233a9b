/*
 * Applies split-service events to ChapterIdentify on the thread that created the handler. Message
 * 0 carries a Bundle whose progress value, -1 when missing, goes to the download progress bar if
 * there is one. Message 1 empties the chapter lists and reloads them, loading the data before
 * displaying it.
 */
package com.baidu.shucheng91.bookread.text.readfile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ChapterProgressHandler extends Handler {
    final ChapterIdentify chapter;

    ChapterProgressHandler(ChapterIdentify chapter) {
        this.chapter = chapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                int progress = ((Bundle) msg.obj).getInt("progress", -1);
                if (this.chapter.downloadProgress != null) {
                    this.chapter.downloadProgress.setProgress(progress);
                    return;
                }
                return;
            case 1:
                this.chapter.bookMarks.clear();
                this.chapter.pageGroups.clear();
                this.chapter.clearSecondaryTabSelection();
                this.chapter.clearTabSelection();
                return;
            default:
                return;
        }
    }
}
