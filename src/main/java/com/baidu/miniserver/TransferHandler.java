/*
 * Turns message codes from the transfer flow into activity calls: 7070 calls showServerState with
 * true and a String payload, 7080 calls it with false, 7090 calls hideWaiting, and other codes are
 * ignored.
 */
package com.baidu.miniserver;

import android.os.Handler;
import android.os.Message;

class TransferHandler extends Handler {
    final FileTransferActivity activity;

    TransferHandler(FileTransferActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 7070:
                Object obj = msg.obj;
                // A 7070 message without a String payload is dropped, leaving the display
                // unchanged.
                if (obj != null && (obj instanceof String)) {
                    this.activity.showServerState(true, (String) obj);
                    return;
                }
                return;
            case 7080:
                this.activity.showServerState(false, null);
                return;
            case 7090:
                this.activity.hideWaiting();
                return;
            default:
                return;
        }
    }
}
