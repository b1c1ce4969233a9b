package com.baidu.shucheng91.setting.settingservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

/**
 * The power-mode service reading screens bind to: clients register, and a refresh request tells
 * every registered client that the mode may have changed.
 */
public class ModeSetService extends Service {

    final RemoteCallbackList<ModeClient> clients = new RemoteCallbackList<>();

    private final ModeServiceStub binder = new ModeServiceStub() {
        @Override
        public void registerClient(ModeClient client) {
            if (client != null) {
                clients.register(client);
            }
        }

        @Override
        public void requestModeRefresh() {
            int n = clients.beginBroadcast();
            try {
                for (int i = 0; i < n; i++) {
                    try {
                        clients.getBroadcastItem(i).onModeChanged();
                    } catch (RemoteException ignored) {
                        // the client died; RemoteCallbackList drops it
                    }
                }
            } finally {
                clients.finishBroadcast();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onDestroy() {
        this.clients.kill();
        super.onDestroy();
    }
}
