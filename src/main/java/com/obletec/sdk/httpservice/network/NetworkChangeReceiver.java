/*
 * Reacts to connectivity broadcasts once NetworkMonitor is initialized. It refreshes
 * NetworkMonitor's state and type, stores the broadcast's reason, then notifies every Handler
 * registered in NetworkMonitor.handlers. Any other intent, or one arriving while NetworkMonitor is
 * not initialized, is only logged.
 */
package com.obletec.sdk.httpservice.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.util.Logger;

class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // We are listening only for CONNECTIVITY_CHANGE.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && NetworkMonitor.initialized) {
            // Get the active network
            ConnectivityManager cm = (ConnectivityManager) NetworkMonitor.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            //Update the NetworkState
            NetworkMonitor.updateNetworkState();
            NetworkMonitor.reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
            // Each handler gets a Message whose what is the integer it was registered with. obj
            // carries the NetworkInfo only when the network is connected and is null otherwise, so
            // handlers can test obj to tell connect from disconnect.
            for (Handler item: NetworkMonitor.handlers.keySet()) {
                Message msg = Message.obtain(item, NetworkMonitor.handlers.get(item));
                if (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                    msg.obj = activeNetwork;
                }
                item.sendMessage(msg);
            }
        } else {
            Logger.info("NetState", "onReceived() called with " + NetworkMonitor.state.toString() + " and " + intent);
        }
    }
}
