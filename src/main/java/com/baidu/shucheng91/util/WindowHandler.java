package com.baidu.shucheng91.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class WindowHandler extends Handler {

    private WeakReference<LoadingWindow> owner;

    WindowHandler(LoadingWindow owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<LoadingWindow>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner != null) {
            LoadingWindow w = owner.get();
            if (w != null) {
                switch (msg.what) {
                    case 0:
                        w.hide();
                        break;
                    case 14:
                        w.show(0);
                        break;
                }
            }
        }
    }
}
