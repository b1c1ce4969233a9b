/*
 * Describes the current connection as a short label, or checks whether wifi or mobile data is
 * connected. getNetworkType gives "wifi" or a mobile label, and null when there is no usable
 * network. isNetworkConnected returns a boolean built from the separate wifi and mobile states.
 */
package com.baidu.dq.advertise.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络策略类
 */
public class NetworkUtils {

    /**
     * 获取当前网络环境
     */
    public static String getNetworkType(Context context) {
        String result = null;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
            if (info == null) {
                return result;
            }

            // 判断网络是否可用
            boolean isNetworkAvailable = info != null && info.isAvailable()
                    && info.isConnected();
            // A network that exists but is not both available and connected also yields null.
            if (isNetworkAvailable) {
                String typeName = info.getTypeName().toLowerCase();
                // A connected type that is neither mobile nor wifi, such as ethernet, leaves
                // result null.
                if (!"mobile".equals(typeName)) {
                    if ("wifi".equalsIgnoreCase(typeName)) {
                        result = "wifi";
                    }
                } else {
                    String extraInfo = info.getExtraInfo() != null ? info
                            .getExtraInfo().toLowerCase() : null;
                    // Mobile connections are labelled by the APN in the extra info: cmwap gives
                    // "td-wap", 3gwap or uniwap give "w-wap", ctwap gives "c-wap", and anything
                    // else, including no extra info, gives "net".
                    if ("cmwap".equalsIgnoreCase(extraInfo)) {
                        result = "td-wap";
                    } else if ("3gwap".equalsIgnoreCase(extraInfo)
                            || "uniwap".equalsIgnoreCase(extraInfo)) {
                        result = "w-wap";
                    } else if ("ctwap".equalsIgnoreCase(extraInfo)) {
                        result = "c-wap";
                    } else {
                        result = "net";
                    }
                }
            }

        }
        return result;
    }

    public static boolean isNetworkConnected(Context context) {
        // Each lookup guards against null, so a null context or a missing network type reports
        // false instead of throwing.
        ConnectivityManager connectivityManager = context != null ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        NetworkInfo wifiNetInfo = connectivityManager != null ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        NetworkInfo.State wifiState = wifiNetInfo != null ? wifiNetInfo.getState() : null;

        NetworkInfo mobileNetInfo = connectivityManager != null ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
        NetworkInfo.State mobileState = mobileNetInfo != null ? mobileNetInfo.getState() : null;

        return wifiState == NetworkInfo.State.CONNECTED
                || mobileState == NetworkInfo.State.CONNECTED;
    }
}
