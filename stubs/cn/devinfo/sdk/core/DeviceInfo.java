/*
 * Stand-in for the outside device-information SDK (device and install ids, channel, app
 * version, screen, network, the signed-in user's token and uid). The app imports it under many
 * package names; this is the one real class, the others are empty subclasses of it. Ids are made
 * on this device (a random id kept in shared preferences); telephony ids are read where the
 * platform allows, else the device id stands in. Nothing is sent anywhere.
 */
package cn.devinfo.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.util.UUID;

public class DeviceInfo {

    private static final String PREFS = "device_info_sdk";
    private static Context appContext;

    protected DeviceInfo() {
    }

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : appContext;
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String storedId(Context context, String key) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, id).apply();
        }
        return id;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        getDeviceId(appContext);
        getInstallId(appContext);
    }

    public static String getDeviceId(Context context) {
        return storedId(context, "device_id");
    }

    public static String getInstallId(Context context) {
        return storedId(context, "install_id");
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            if (imei != null && imei.length() > 0) {
                return imei;
            }
        } catch (RuntimeException ignored) {
            // no permission or no telephony
        }
        return getDeviceId(context);
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The IMSI of SIM slot 0; other slots are unknown to this stand-in (""). */
    public static String getImsiBySlot(Context context, int slot) {
        return slot == 0 ? getImsi(context) : "";
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceName(Context context) {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** Changes when the app version changes (guides are shown again then). */
    public static String getDeviceCode(Context context) {
        return getVersionCode(context);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionCode(Context context) {
        PackageInfo pi = packageInfo(context);
        return pi == null ? "0" : String.valueOf(pi.versionCode);
    }

    public static String getAppVersion(Context context) {
        PackageInfo pi = packageInfo(context);
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /** The channel from the manifest meta-data "channel", else "default". */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get("channel") != null) {
                return String.valueOf(ai.metaData.get("channel"));
            }
        } catch (Exception ignored) {
            // no meta-data
        }
        return "default";
    }

    public static String getChannelId(Context context) {
        return getChannel(context);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** The active network's type name ("WIFI", "MOBILE" ...), or "NONE". */
    public static String getAccessPoint(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            return ni == null ? "NONE" : ni.getTypeName();
        } catch (RuntimeException e) {
            return "NONE";
        }
    }

    public static void saveToken(Context context, String token) {
        prefs(context).edit().putString("token", token).apply();
    }

    public static String getToken(Context context) {
        return prefs(context).getString("token", "");
    }

    public static String getSavedToken(Context context) {
        return getToken(context);
    }

    /** The saved token, or the device id while no user token is saved. */
    public static String getFallbackToken(Context context) {
        String token = getToken(context);
        return token.length() > 0 ? token : getDeviceId(context);
    }

    public static void saveUid(Context context, String uid) {
        prefs(context).edit().putString("uid", uid).apply();
    }

    public static String getUid(Context context) {
        return prefs(context).getString("uid", "");
    }

    /** Device parameters for request URLs. */
    public static String getCommonParams(Context context) {
        String token = getToken(context);
        // p16 carries the signed-in user's token (the app's UrlUtils names it so).
        return "deviceid=" + getDeviceId(context) + "&channel=" + getChannel(context)
                + "&ver=" + getAppVersion(context) + "&mt=4" + (token.length() > 0 ? "&p16=" + token : "");
    }

    public static String getUrlParams(Context context) {
        return getCommonParams(context);
    }

    public static String getDebugInfo(Context context) {
        return "DeviceId=" + getDeviceId(context) + "\nChannel=" + getChannel(context)
                + "\nVersion=" + getAppVersion(context) + " (" + getVersionCode(context) + ")"
                + "\nModel=" + getDeviceName(context) + "\nAndroid=" + Build.VERSION.RELEASE;
    }

    /** A file-name-safe form of text (MD5 hex). */
    public static String encode(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text).replaceAll("[^A-Za-z0-9_-]", "_");
        }
    }

    private static String appStorage(String method, String fallback) {
        try {
            Object v = Class.forName("com.nd.android.pandareaderlib.util.storage.StoragePaths").getMethod(method).invoke(null);
            if (v != null) {
                return v.toString();
            }
        } catch (Throwable ignored) {
            // the app's storage helper is not loaded
        }
        return fallback;
    }

    /** The storage root the app keeps its folder on. */
    public static String getRootPath(Context context) {
        return appStorage("getBestStorageRoot", Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /** The app's folder on storage. */
    public static String getAppDir(Context context) {
        return appStorage("getAppDirPath", Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getAppFolderName(context));
    }

    /** The app's folder relative to the storage root (callers put the root before it). */
    public static String getStoragePath(Context context) {
        return getAppFolderName(context);
    }

    /** The name of the app's folder on storage. */
    public static String getAppFolderName(Context context) {
        String name = appStorage("getAppDirName", "/" + context.getPackageName());
        return name.startsWith("/") ? name.substring(1) : name;
    }
}
