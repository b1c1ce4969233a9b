package com.baidu.shucheng91;

import com.baidu.shucheng91.setting.power.SavePower;
import com.baidu.shucheng91.setting.settingservice.ModeClientStub;

/**
 * The activity's client of the power-mode service: a mode change reapplies the power profile on
 * the main thread.
 */
class SettingServiceConnectionListener extends ModeClientStub {
    final BaseActivity activity;

    SettingServiceConnectionListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public android.os.IBinder asBinder() {
        return this;
    }

    @Override
    public void onModeChanged() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SavePower savePower = SavePower.getInstance();
                savePower.applyPowerMode(savePower.getPowerMode());
            }
        });
    }
}
