/*
 * Stand-in for the Xiaomi push SDK's receiver base: broadcasts carrying a serialized
 * MiPushCommandMessage (extra "command", action COMMAND) or MiPushMessage (extra "message",
 * actions CLICKED / ARRIVED) become the callbacks.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_COMMAND = "com.xiaomi.mipush.COMMAND";
    public static final String ACTION_CLICKED = "com.xiaomi.mipush.MESSAGE_CLICKED";
    public static final String ACTION_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_COMMAND.equals(action)) {
            Object m = intent.getSerializableExtra("command");
            if (m instanceof MiPushCommandMessage) {
                onReceiveRegisterResult(context, (MiPushCommandMessage) m);
            }
        } else if (ACTION_CLICKED.equals(action) || ACTION_ARRIVED.equals(action)) {
            Object m = intent.getSerializableExtra("message");
            if (m instanceof MiPushMessage) {
                if (ACTION_CLICKED.equals(action)) {
                    onNotificationMessageClicked(context, (MiPushMessage) m);
                } else {
                    onNotificationMessageArrived(context, (MiPushMessage) m);
                }
            }
        }
    }
}
