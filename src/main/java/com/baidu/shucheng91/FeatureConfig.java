package com.baidu.shucheng91;

import com.nd.android.pandareader.dudu.R;

/**
 * Build-time feature switches, read from boolean resources.
 */
public final class FeatureConfig {

    private FeatureConfig() {
    }

    /**
     * Whether the power-saving mode setting is offered; while it is off, SettingPrefs.getMode
     * answers the normal mode whatever is stored.
     */
    public static boolean isSavePowerModeEnabled() {
        return ApplicationInit.appContext.getResources().getBoolean(R.bool.save_power_mode_enabled);
    }
}
