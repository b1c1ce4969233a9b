/*
 * Runs on a Handler when opening fails. It maps the error code in msg.what to a long toast, then
 * hides the waiting indicator and closes the viewer.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class ErrorHandler extends Handler {
    final ViewerActivity activity;

    ErrorHandler(ViewerActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes -3, -2 and -1 each get their own message. Any other code shows no toast but still
        // closes the activity below.
        switch (msg.what) {
            case -3:
                ToastHelper.showLongFormatted(R.string.ep, new Object[0]);
                break;
            case -2:
                ToastHelper.showLongFormatted(R.string.im, new Object[0]);
                break;
            case -1:
                ToastHelper.showLongFormatted(R.string.a04, new Object[0]);
                break;
        }
        // This runs for every message, so any message delivered to this handler ends the viewer.
        this.activity.hideWaiting();
        this.activity.finish();
    }
}
