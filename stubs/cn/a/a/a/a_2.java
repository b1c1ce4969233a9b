/*
 * Stand-in for the outside user/device id SDK cn.a.a.a (ids of the signed-in user and the
 * device, the app key and channel, and a "book ids replaced" flag). Built on the device-info
 * stand-in; the flag is kept in shared preferences.
 */
package cn.a.a.a;

import android.content.Context;

import cn.devinfo.sdk.core.DeviceInfo;

public class a_2 {
    private static final String PREFS = "user_id_sdk";
    private static Context appContext;

    private static void keep(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /** The signed-in user's id, or "" when nobody is signed in. */
    public static String c(Context context) {
        keep(context);
        return DeviceInfo.getUid(context);
    }

    public static String v(Context context) {
        return c(context);
    }

    /** The device id. */
    public static String w(Context context) {
        keep(context);
        return DeviceInfo.getDeviceId(context);
    }

    /** The identity the app was installed with on this device. */
    public static String q(Context context) {
        return w(context);
    }

    /** The app key. */
    public static String o(Context context) {
        keep(context);
        return context.getPackageName();
    }

    /** The channel. */
    public static String l(Context context) {
        keep(context);
        return DeviceInfo.getChannel(context);
    }

    public static boolean a() {
        return appContext != null
                && appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("replace_tag", false);
    }

    public static void a(boolean tag) {
        if (appContext != null) {
            appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("replace_tag", tag).apply();
        }
    }
}
