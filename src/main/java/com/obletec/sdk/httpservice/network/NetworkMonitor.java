/*
 * Holds connectivity state in static fields and classifies the active network for HttpSender,
 * which reads getNetworkType on every send. init stores the context, computes the first state and
 * registers NetworkChangeReceiver. The receiver then calls updateNetworkState and reads the
 * package-private fields directly. updateNetworkState needs the ConnectivityManager set by init,
 * so it must not run before init. destroy unregisters the receiver and clears the context, reason
 * and handler map, while state and network type keep their last values.
 */
package com.obletec.sdk.httpservice.network;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;

import com.obletec.sdk.httpservice.worker.RequestConfig;
import com.obletec.sdk.util.Logger;

import java.util.HashMap;

public class NetworkMonitor {
    static Context appContext;
    private static ConnectivityManager connectivityManager;
    private static NetworkInfo activeNetwork;
    static NetworkState state;
    static String reason;
    static boolean initialized = false;
    private static NetworkChangeReceiver receiver;
    /**
     * Maps each Handler to the message code that NetworkChangeReceiver sends it on every change;
     * init creates it and destroy nulls it.
     */
    static HashMap<Handler, Integer> handlers;
    private static NetworkType networkType;


    /**
     * Reads the proxy column from the last row returned for the preferred APN. Returns null when
     * the query gives no cursor or when any exception occurs, such as an empty cursor making
     * getString throw. The cursor is closed in either case.
     */
    private static String getProxyHost() {
        String proxyHost = null;
        try {
            ContentResolver contentResolver = appContext.getContentResolver();
            Uri uri = Uri.parse("content://telephony/carriers/preferapn");
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    cursor.moveToLast();
                    proxyHost = cursor.getString(cursor.getColumnIndex("proxy"));
                    Logger.warn("PROXY IP", "IP = " + proxyHost);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return proxyHost;
    }


    /**
     * No network or a disconnected one gives NOT_CONNECTED and UNKNOWN, Wi-Fi gives WIFI, and any
     * type other than Wi-Fi or mobile gives UNKNOWN.
     */
    static void updateNetworkState() {
        activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork == null || !activeNetwork.isConnected()) {
            state = NetworkState.NOT_CONNECTED;
            networkType = NetworkType.UNKNOWN;
        } else {
            state = NetworkState.CONNECTED;
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    networkType = NetworkType.WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // For mobile, the code from NetworkTypeDetector picks which pair of APN names
                    // to match against the extra info. An exact match picks NET or WAP; otherwise
                    // the preferred APN proxy decides, and only a proxy equal to the fixed address
                    // gives WAP. For example, code 2 with extra info "3gwap" gives MOBILE_WAP,
                    // while code 2 with null extra info and a null proxy gives MOBILE_NET.
                    int mobileType = NetworkTypeDetector.getMobileType(appContext);
                    String extInfo = activeNetwork.getExtraInfo();
                    String proxyHost = NetworkMonitor.getProxyHost();
                    switch (mobileType) {
                        case 1:
                            if ("cmnet".equals(extInfo)) {
                                networkType = NetworkType.MOBILE_NET;
                            } else if ("cmwap".equals(extInfo)) {
                                networkType = NetworkType.MOBILE_WAP;
                            } else {
                                if (!"10.0.0.172".equals(proxyHost)) {
                                    networkType = NetworkType.MOBILE_NET;
                                } else {
                                    networkType = NetworkType.MOBILE_WAP;
                                }
                            }
                            break;
                        case 2:
                            if ("3gnet".equals(extInfo)) {
                                networkType = NetworkType.MOBILE_NET;
                            } else if ("3gwap".equals(extInfo)) {
                                networkType = NetworkType.MOBILE_WAP;
                            } else {
                                if (!"10.0.0.172".equals(proxyHost)) {
                                    networkType = NetworkType.MOBILE_NET;
                                } else {
                                    networkType = NetworkType.MOBILE_WAP;
                                }
                            }
                            break;
                        // For code 3, the WAP outcomes also store a fixed address in
                        // RequestConfig, which HttpSender.resolveHost uses when no host is set.
                        case 3:
                            if ("ctnet".equals(extInfo)) {
                                networkType = NetworkType.MOBILE_NET;
                            } else if ("ctwap".equals(extInfo)) {
                                networkType = NetworkType.MOBILE_WAP;
                                RequestConfig.setIpAddress("10.0.0.200");

                            } else {
                                if (!"10.0.0.200".equals(proxyHost)) {
                                    networkType = NetworkType.MOBILE_NET;

                                } else {
                                    networkType = NetworkType.MOBILE_WAP;
                                    RequestConfig.setIpAddress("10.0.0.200");
                                }
                            }
                            break;
                        // Codes outside 0 to 3 match no case and leave networkType at its previous
                        // value.
                        case 0:
                            networkType = NetworkType.OTHER_NETWORKS;
                            break;
                    }
                    break;
                default:
                    networkType = NetworkType.UNKNOWN;
                    break;
            }
        }
    }

    public static NetworkType getNetworkType() {
        return networkType;
    }

    /**
     * Runs once until destroy, and later calls are ignored. initialized is set last, and the
     * receiver ignores broadcasts while it is false.
     */
    public static synchronized void init(Context context) {
        if (!initialized) {
            appContext = context;
            receiver = new NetworkChangeReceiver();
            handlers = new HashMap< Handler, Integer>();
            connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            updateNetworkState();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            appContext.registerReceiver(receiver, filter);
            initialized = true;
        }
    }

    public static synchronized void destroy() {
        if (initialized) {
            appContext.unregisterReceiver(receiver);
            appContext = null;
            activeNetwork = null;
            reason = null;
            initialized = false;
            receiver = null;
            handlers = null;
        }
    }
}
