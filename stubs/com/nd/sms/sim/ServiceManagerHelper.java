/*
 * Stand-in for the dual-SIM device SDK (com.nd.sms.sim / com.nd.dualsim.core, outside code no
 * registry serves): only the members the app calls. It sends through the platform's SmsManager;
 * the hidden per-slot services of dual-SIM phones are not reproduced.
 */
package com.nd.sms.sim;

import java.lang.reflect.Method;

/** The platform's ServiceManager.getService(String), found by reflection (null when absent). */
public final class ServiceManagerHelper {
    public static final Method getServiceMethod = findGetService();

    private ServiceManagerHelper() {
    }

    private static Method findGetService() {
        try {
            return Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
        } catch (Exception e) {
            return null;
        }
    }
}
