/*
 * Handler tied to a SmartSplitChapter whose handleMessage does nothing, so every message sent to
 * it is consumed without effect.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

class SplitIdleHandler extends Handler {
    final SmartSplitChapter owner;

    SplitIdleHandler(SmartSplitChapter smartSplitChapter) {
        this.owner = smartSplitChapter;
    }

    @Override
    public void handleMessage(Message message) {
    }
}
