/*
 * Stand-in for the outside status-bar tint library com.systembar.tint: colours the status bar
 * of the activity's window (the platform API does this since Android 5).
 */
package com.systembar.tint;

import android.app.Activity;
import android.view.WindowManager;

public class SystemBarTint {
    private final Activity activity;
    private boolean enabled;

    public SystemBarTint(Activity activity) {
        this.activity = activity;
    }

    public void setTintEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTintColor(int color) {
        if (this.enabled) {
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.activity.getWindow().setStatusBarColor(color);
        }
    }
}
