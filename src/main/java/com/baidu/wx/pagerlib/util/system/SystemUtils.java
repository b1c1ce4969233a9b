package com.baidu.wx.pagerlib.util.system;

import com.baidu.shucheng91.util.StatusBarUtils;

/**
 * System checks.
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    /** True on the devices the app treats specially (see StatusBarUtils.isSpecialDevice). */
    public static boolean isSpecialSystem() {
        return StatusBarUtils.isSpecialDevice();
    }
}
