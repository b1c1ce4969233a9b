/*
 * Reacts to connectivity-change broadcasts by showing a short toast that reflects the network type
 * reported by NetworkUtils.getNetworkType.
 */
package com.baidu.dq.advertise.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.dq.advertise.util.NetworkUtils;

/**
 * 监听网络变化
 *
 */
public class NetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            String network = NetworkUtils.getNetworkType(context);
            // getNetworkType returns null when no network is connected, so the empty branch covers
            // disconnection.
            if (!TextUtils.isEmpty(network)) {
                if ("wifi".equalsIgnoreCase(network)) {
                    Toast.makeText(context, "当前网络处于wifi环境 开始下载", Toast.LENGTH_SHORT).show();
                } else {
                    // Any non-wifi result, such as "net" or "c-wap", gets this same cellular
                    // message.
                    Toast.makeText(context, "当前网络处于3G环境 停止下载", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "网络已断开 请检查网络链接", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
