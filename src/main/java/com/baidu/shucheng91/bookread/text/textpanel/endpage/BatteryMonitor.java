/*
 * Listens for battery-change broadcasts through a BatteryReceiver tied to this monitor; the
 * registered flag turns repeat calls to register or unregister into no-ops.
 */
package com.baidu.shucheng91.bookread.text.textpanel.endpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public class BatteryMonitor {

    private Context context;

    private boolean registered;

    public BatteryMonitor(Context context) {
        this.context = context;
        registered = false;
    }

    private BroadcastReceiver receiver = new BatteryReceiver(this);

    public void register() {
        if (registered) return;
        registered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.setPriority(1000);
        // new Handler() binds to the calling thread's Looper, and broadcasts are then delivered on
        // that thread.
        context.registerReceiver(receiver, filter, null, new Handler());
    }

    public void unregister() {
        if (!registered) return;
        registered = false;
        context.unregisterReceiver(receiver);
    }

}
