/*
 * Handler on the creating thread's looper that calls the activity's refreshPage for every message,
 * whatever its code or payload.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

class UiRefreshHandler extends Handler {

    final TextViewerActivity activity;

    UiRefreshHandler(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.refreshPage();
    }
}
