/*
 * A main-looper handler that carries a LoadingWindow's show and hide requests from its executor
 * thread to the UI thread. It holds the window weakly and ignores messages once the window is
 * gone.
 */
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
            LoadingWindow window = owner.get();
            if (window != null) {
                switch (msg.what) {
                    case 0:
                        window.hide();
                        break;
                    case 14:
                        window.show(0);
                        break;
                }
            }
        }
    }
}
