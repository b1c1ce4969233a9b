package com.baidu.shucheng91.zone.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng91.bookread.ndlcache.BookUpdateInfo;

class ChapterNotifyHandler extends Handler {

    final ChapterPushBroadcastReceiver receiver;

    final Context context;

    ChapterNotifyHandler(ChapterPushBroadcastReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only code 5429 carrying a BookUpdateInfo shows a notification, and that code must match
        // ChapterPushCallback. Other messages are ignored.
        if (msg.what == 5429 && msg.obj != null && (msg.obj instanceof BookUpdateInfo)) {
            BookUpdateInfo chapterPushInfo = (BookUpdateInfo) msg.obj;
            receiver.showChapterNotification(context, chapterPushInfo);
        }
    }
}
