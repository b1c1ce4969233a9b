package com.baidu.wx.pagerlib.util.compat;

import android.os.Build;

/**
 * Platform feature checks by API level.
 */
public final class VersionCompat {
    private VersionCompat() {
    }

    /** View layer types (hardware layers) exist from API 11 on. */
    public static boolean supportsHardwareLayers() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
