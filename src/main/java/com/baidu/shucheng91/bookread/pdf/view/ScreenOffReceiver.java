/*
 * Registered for broadcasts; only the screen-off action has an effect, and only while the controls
 * are visible.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hides the controls when the screen goes off.
 */
class ScreenOffReceiver extends BroadcastReceiver {
    final PdfViewActivity activity;

    ScreenOffReceiver(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checking controlsVisible first avoids calling hideControls when the controls are already
        // hidden.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && activity.controlsVisible) {
            activity.hideControls();
        }
    }
}
