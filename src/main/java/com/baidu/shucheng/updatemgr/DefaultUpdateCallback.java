/*
 * Exits the app through the activity stack manager only when a progress report has mode 10001,
 * 10002 or 10003, action 4 and status 22. When an update starts, it sends a local broadcast
 * announcing a patch update.
 */
package com.baidu.shucheng.updatemgr;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.shucheng.updatemgr.callback.UpdateCallback;
import com.baidu.shucheng91.common.ActivityStackManager;

final class DefaultUpdateCallback implements UpdateCallback {
    DefaultUpdateCallback() {
    }

    @Override
    public void onProgress(int mode, int action, int status, int versionCode) {
        // Any other combination returns early, so only that single event closes the app.
        if ((mode != 10001 && mode != 10002 && mode != 10003)
                || action != 4 || status != 22) {
            return;
        }
        refreshAfterPatch();
    }

    public void refreshAfterPatch() {
        ActivityStackManager.getInstance().exitApp();
    }

    @Override
    public void onStart(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.baidu.shucheng.ACTION_ON_PATCH_UPDATED"));
    }
}
