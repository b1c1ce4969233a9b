package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareaderlib.util.Logger;

class OffsetHandler extends Handler {

    final TextViewerActivity activity;

    OffsetHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // While the reader view is busy, a copy of the message is sent again every 500 ms, so a jump
        // waits until the view is free.
        if (activity.readPanel != null && activity.readPanel.isBusy()) {
            sendMessageDelayed(Message.obtain(msg), 500);
        } else if (msg.what == 113 && msg.obj != null && msg.obj instanceof ReadPosition) {//阅读位置
            try {
                ReadPosition readPosition = (ReadPosition) msg.obj;
                if (readPosition != null) {
                    long actual = readPosition.getActualOffset();
                    activity.readPanel.setOffset(actual, 0, false, true);
                    activity.readState.positionJumped = true;
                    activity.updateProgress();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            super.handleMessage(msg);
        }
    }
}
