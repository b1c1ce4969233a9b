/*
 * Treats each message's what field as a progress value and forwards it to the owner's
 * updateProgress, so senders put the progress in what, not in arg1 or obj.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

class SplitProgressHandler extends Handler {
    final SmartSplitChapter owner;

    SplitProgressHandler(SmartSplitChapter smartSplitChapter) {
        this.owner = smartSplitChapter;
    }

    @Override
    public void handleMessage(Message message) {
        this.owner.updateProgress(message.what);
    }
}
