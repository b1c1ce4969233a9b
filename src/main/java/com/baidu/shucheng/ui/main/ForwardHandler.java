/*
 * Handler that forwards each message's what code to the activity's handleMessage; arg1, arg2 and
 * obj are dropped.
 */
package com.baidu.shucheng.ui.main;

import android.os.Handler;
import android.os.Message;

class ForwardHandler extends Handler {
    final MainActivity activity;

    ForwardHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.handleMessage(msg.what);
    }
}
