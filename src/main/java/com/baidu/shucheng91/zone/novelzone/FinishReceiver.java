/*
 * Broadcast receiver that closes its chapter screen on any broadcast it receives, unless the
 * screen is already finishing.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {
    final ROChapterActivity activity;

    FinishReceiver(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
