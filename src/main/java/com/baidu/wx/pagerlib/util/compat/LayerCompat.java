package com.baidu.wx.pagerlib.util.compat;

import android.os.Build;

/**
 * Whether views can draw into hardware layers (API 11 and later).
 */
public final class LayerCompat {

    private LayerCompat() {
    }

    public static boolean isHardwareLayerAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
