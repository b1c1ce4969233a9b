/*
 * Turns each battery broadcast into a percentage kept on the activity, then asks the bound
 * power-mode service to refresh.
 */
package com.baidu.shucheng91;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.RemoteException;

import com.nd.android.pandareaderlib.util.Logger;

/**
 * Keeps the battery level (percent) in batteryRemain and asks the power-mode service to refresh.
 */
class BatteryInfoReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    BatteryInfoReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A missing level (-1) or a zero scale would give a wrong result or divide by zero, so the
        // broadcast is ignored.
        if (level < 0 || scale <= 0) {
            return;
        }
        // Multiplying before dividing keeps integer precision: level 45 of scale 50 gives 4500 /
        // 50 = 90.
        this.activity.batteryRemain = level * 100 / scale;
        // modeService stays null until the service connects, so until then the refresh is skipped.
        if (this.activity.modeService != null) {
            try {
                this.activity.modeService.requestModeRefresh();
            } catch (RemoteException e) {
                Logger.e(e);
            }
        }
    }
}
