/*
 * Stand-in: the account sync of the outside device-information SDK (cn.sdk.core.device). The app
 * calls its private static b(Context) by reflection after a different user signed in (the new uid
 * is already saved through DeviceInfo.saveUid). The stand-in keeps that uid as the SDK's synced
 * account on this device, with the time of the change; nothing is sent anywhere.
 */
package cn.sdk.core.device;

import android.content.Context;

public class AccountSync {

    private static final String PREFS = "device_info_sdk_account";

    private AccountSync() {
    }

    private static void b(Context context) {
        if (context == null) {
            return;
        }
        String uid = DeviceInfo.getUid(context);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("synced_uid", uid)
                .putLong("synced_at", System.currentTimeMillis())
                .apply();
    }
}
