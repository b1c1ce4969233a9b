/*
 * Stand-in for the maker's common utility library (com.nd.common.util, outside code no registry
 * serves): only the members the SMS senders call.
 */
package com.nd.common.util;

import android.os.Build;

import java.util.Locale;

public final class SdkVersion {
    private SdkVersion() {
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSdkLevel() {
        return Build.VERSION.SDK_INT;
    }

    /** HTC phones wrap long texts themselves. */
    public static boolean useHtcWrapText() {
        return maker().contains("htc");
    }

    /** Whether the platform has the multi-SIM SMS manager (android.telephony.MSimSmsManager). */
    public static boolean useMsmsApi() {
        try {
            Class.forName("android.telephony.MSimSmsManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** From Android 4.4 the slots are numbered from 0. */
    public static boolean useZeroBasedSlot() {
        return Build.VERSION.SDK_INT >= 19;
    }

    private static String maker() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }
}
