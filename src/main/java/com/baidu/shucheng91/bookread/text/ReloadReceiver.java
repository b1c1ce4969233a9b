/*
 * Reloads the current chapter for any broadcast it receives. The intent is never read, so only its
 * registration decides which broadcasts trigger a reload.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadReceiver extends BroadcastReceiver {

    final TextViewerActivity activity;

    ReloadReceiver(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.reloadChapter();
    }
}
