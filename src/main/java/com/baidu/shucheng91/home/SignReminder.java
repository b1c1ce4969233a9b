package com.baidu.shucheng91.home;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.shucheng91.ApplicationInit;

import java.util.Calendar;

/**
 * The daily sign-in reminder: an alarm that sends {@link SignNotificationReceiver} the
 * sign_notification_flag broadcast every day at {@link #REMIND_HOUR}:00.
 */
public final class SignReminder {

    public static final int REMIND_HOUR = 20;
    static final int REQUEST_CODE = 1235;

    private SignReminder() {
    }

    static PendingIntent reminderIntent(Context context) {
        Intent intent = new Intent(context, SignNotificationReceiver.class);
        intent.putExtra("sign_notification_flag", 1);
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** The next reminder time after now (today at REMIND_HOUR if still ahead, else tomorrow). */
    static long nextTime(long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, REMIND_HOUR);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (c.getTimeInMillis() <= now) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis();
    }

    /** Arms (or re-arms) the daily reminder. */
    public static void show() {
        Context context = ApplicationInit.appContext;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, nextTime(System.currentTimeMillis()), AlarmManager.INTERVAL_DAY,
                reminderIntent(context));
    }

    /** Cancels the daily reminder. */
    public static void hide() {
        Context context = ApplicationInit.appContext;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(reminderIntent(context));
    }
}
