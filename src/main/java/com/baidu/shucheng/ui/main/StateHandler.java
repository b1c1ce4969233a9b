/*
 * Handler that dismisses the guide view if it is shown, passing true for message 1 and false for
 * any other code; messages are ignored when there is no guide view.
 */
package com.baidu.shucheng.ui.main;

import android.os.Handler;
import android.os.Message;

class StateHandler extends Handler {
    final MainActivity activity;

    StateHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean shown;
        if (this.activity.guideView != null) {
            if (msg.what == 1) {
                shown = true;
            } else {
                shown = false;
            }
            this.activity.guideView.dismissIfShown(shown);
        }
    }
}
