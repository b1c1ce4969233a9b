/*
 * Reads the charge from each battery broadcast and passes it on through a static call on
 * PageFooterDrawer, so no drawer instance is needed here.
 */
package com.baidu.shucheng91.bookread.text.textpanel.endpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.baidu.shucheng91.bookread.text.textpanel.pagecache.PageFooterDrawer;

/**
 * Hands the battery charge to the page footer as a fraction 0..1 whenever it changes.
 */
class BatteryReceiver extends BroadcastReceiver {
    final BatteryMonitor monitor;

    BatteryReceiver(BatteryMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The -1 default marks a missing level extra, and the check below rejects it, as well as a
        // zero scale that would give an infinite or NaN fraction.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level < 0 || scale <= 0) {
            return;
        }
        // The 1.0f forces float division: level 45 with scale 50 gives 0.9, where integer division
        // would give 0.
        PageFooterDrawer.setBatteryLevel(level * 1.0f / scale);
    }
}
