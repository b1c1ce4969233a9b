/*
 * Handler on the creating thread's looper that calls the activity's refreshLayout for every
 * message, whatever its code or payload.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

class DelayedRefreshHandler extends Handler {

    final TextViewerActivity activity;

    DelayedRefreshHandler(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.refreshLayout();
    }
}
