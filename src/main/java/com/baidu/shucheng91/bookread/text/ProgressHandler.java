/*
 * Handler that ignores each message's contents, including its what code, and calls updateProgress
 * on the activity for every message it receives.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * 收到任意消息时更新阅读进度的处理器
 */
class ProgressHandler extends Handler {

    final TextViewerActivity activity;

    ProgressHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.updateProgress();
    }
}
