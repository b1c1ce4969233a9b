package com.baidu.shucheng91;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turning the screen off counts as an interruption of reading (the eye-strain timer stops).
 */
class ScreenStateReceiver extends BroadcastReceiver {
    final ApplicationInit app;

    ScreenStateReceiver(ApplicationInit app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            this.app.startTeleInterruption();
        }
    }
}
