package com.baidu.shucheng91.zone.novelzone;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareaderlib.util.Logger;

/**
 * Message 3: loading a catalogue page failed (an exception, its text in obj). The page takes the
 * failure path of the UI handler (message 1), which also drops the pending 30-second refresh.
 */
final class ChapterMessageHandler2 extends Handler {
    final ROChapterActivity activity;

    ChapterMessageHandler2(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 3) {
            Logger.e("catalogue page failed: " + msg.obj);
            activity.uiHandler.sendEmptyMessage(1);
        } else {
            super.handleMessage(msg);
        }
    }
}
