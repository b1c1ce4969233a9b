package com.baidu.shucheng91;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.shucheng91.setting.settingservice.ModeServiceStub;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * Binds the activity to the power-mode service: keeps the service interface in modeService and registers
 * the activity's client, then asks for a first refresh.
 */
class SettingServiceConnection implements ServiceConnection {
    final BaseActivity activity;

    SettingServiceConnection(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.modeService = ModeServiceStub.asInterface(service);
        try {
            this.activity.modeService.registerClient(this.activity.client);
            this.activity.modeService.requestModeRefresh();
        } catch (RemoteException e) {
            Logger.e(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.activity.modeService = null;
    }
}
