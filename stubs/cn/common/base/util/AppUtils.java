/*
 * Stand-in for the outside SDK helper cn.common.base.util.AppUtils (channel, platform, ids for
 * analytics); built on the device-info stand-in.
 */
package cn.common.base.util;

import android.content.Context;

import java.security.MessageDigest;

import cn.devinfo.sdk.core.DeviceInfo;

public class AppUtils {

    public static String getChannel(Context context) {
        return DeviceInfo.getChannel(context);
    }

    public static String getCurrentChannel(Context context) {
        return DeviceInfo.getChannel(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    public static String getPlatform(Context context) {
        return "android";
    }

    public static String getUserId(Context context) {
        return DeviceInfo.getUid(context);
    }

    public static void setFirstDay(Context context, int firstDay) {
        context.getSharedPreferences("app_utils_sdk", Context.MODE_PRIVATE).edit().putInt("first_day", firstDay).apply();
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
