/*
 * Finishes its activity through finishBySuper whenever a broadcast reaches it. The intent's action
 * and extras are not checked here.
 */
package com.baidu.shucheng91;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * com.baidu.shucheng.ACTION_EXIT_APP (local broadcast) closes every open screen.
 */
class ExitAppReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    ExitAppReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.finishBySuper();
    }
}
