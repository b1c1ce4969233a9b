/*
 * Stand-in for the dual-SIM device SDK (com.nd.sms.sim / com.nd.dualsim.core, outside code no
 * registry serves): only the members the app calls. It sends through the platform's SmsManager;
 * the hidden per-slot services of dual-SIM phones are not reproduced.
 */
package com.nd.dualsim.core;

import android.os.Build;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** The phone's model name, e.g. "HTC T328w". */
    public static String getDeviceName() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }
}
