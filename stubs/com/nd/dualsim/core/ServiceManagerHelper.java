/*
 * Stand-in for the dual-SIM device SDK (com.nd.sms.sim / com.nd.dualsim.core, outside code no
 * registry serves): only the members the app calls. It sends through the platform's SmsManager;
 * the hidden per-slot services of dual-SIM phones are not reproduced.
 */
package com.nd.dualsim.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Picks the sender for this phone: the app's sender class for the maker's dual-SIM scheme
 * (com.nd.sms.send.*, loaded by name), or FallbackSimProvider when there is none or it can't be
 * made.
 */
public final class ServiceManagerHelper {
    private final Context context;

    private ServiceManagerHelper(Context context) {
        this.context = context;
    }

    public static ServiceManagerHelper getInstance(Application application) {
        return new ServiceManagerHelper(application);
    }

    public SimSendable getDefaultProvider() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String name = null;
        String scheme = null; // the maker's SMS class the sender calls by reflection
        if (maker.contains("htc")) {
            name = "com.nd.sms.send.HtcSmsSender";
            scheme = "com.htc.wrap.android.telephony.HtcWrapIfSmsManager";
        } else if (maker.contains("huawei")) {
            name = "com.nd.sms.send.HuaweiSmsSender";
            scheme = "android.telephony.MSimSmsManager";
        } else if (maker.contains("yulong") || maker.contains("coolpad")) {
            name = "com.nd.sms.send.YulongSmsSender";
            scheme = "com.yulong.android.telephony.CPSmsManager";
        }
        if (name != null) {
            try {
                Class.forName(scheme);
                return (SimSendable) Class.forName(name).getConstructor(Context.class, String.class)
                        .newInstance(context, DeviceInfo.getDeviceName().toLowerCase(Locale.ROOT));
            } catch (Exception e) {
                // the maker's scheme is not available on this phone
            }
        }
        return new FallbackSimProvider(context);
    }
}
