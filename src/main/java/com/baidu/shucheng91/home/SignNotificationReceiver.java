/*
 * Posts the sign-in reminder when a broadcast carries a non-zero sign_notification_flag,
 * SettingPrefs.getSignAlarmState() is 1 and NdDataHelper.needSignIn() is true. Before posting it
 * clears AtomicFlag so that the next tap counts as coming from the notification. It also cancels
 * any earlier notification with id 1235. A tap opens SignDispatcherActivity with from_notify set.
 */
package com.baidu.shucheng91.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.dudu.R;

public class SignNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int extra = intent.getIntExtra("sign_notification_flag", 0);
        if (extra == 0) {
            return;
        }
        if (SettingPrefs.getSignAlarmState() == 1) {
            if (!NdDataHelper.needSignIn()) {
                return;
            } else {
                // Cleared here so that SignDispatcherActivity treats the next tap as a fresh
                // notification open; that activity sets the flag again.
                AtomicFlag.getInstance().setFlag(false);
            }
        } else {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This is the same id that is passed to notify below, so the earlier reminder is removed
        // before the new one is posted.
        notificationManager.cancel(1235);
        String title = context.getString(R.string.aw);
        String content = context.getString(R.string.x0);

        Intent dispatchIntent = new Intent(context, SignDispatcherActivity.class);
        dispatchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dispatchIntent.putExtra("from_notify", true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each post.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, dispatchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(ApplicationInit.appContext).
                        setSmallIcon(R.drawable.e5).
                        setTicker(content).
                        setWhen(System.currentTimeMillis()).
                        setContentTitle(title).
                        setContentText(content).
                        setContentIntent(pendingIntent).
                        build();
        // Assigning replaces any flags that build() set. FLAG_INSISTENT repeats the sound until
        // the notification is cancelled or the shade is opened, and FLAG_AUTO_CANCEL removes it on
        // tap.
        notification.flags = Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(1235, notification);
    }

}
