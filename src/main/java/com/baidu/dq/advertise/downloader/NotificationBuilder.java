/*
 * Collects notification settings through setters and turns them into a Notification in build,
 * using the API the running platform supports; the setters only store values, so build can be
 * called again after changes such as new progress.
 */
package com.baidu.dq.advertise.downloader;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Builds a notification
 */
public class NotificationBuilder {

    private final Context context;
    private String title;
    private String text;
    private String ticker;
    private long when;
    private PendingIntent contentIntent;
    private int icon;
    private int progressMax;
    private int progressValue;
    private boolean indeterminate;

    public NotificationBuilder(Context aContext) {
        context = aContext;
    }

    public void setTitle(String string) {
        title = string;
    }

    public void setText(String string) {
        text = string;
    }

    public void setTicker(String string) {
        ticker = string;
    }

    public void setWhen(long date) {
        when = date;
    }

    public void setContentIntent(PendingIntent pendingIntent) {
        contentIntent = pendingIntent;
    }

    public void setSmallIcon(int aDrawable) {
        icon = aDrawable;
    }

    public void setProgress(int max, int value, boolean indeterm) {
        progressMax = max;
        progressValue = value;
        indeterminate = indeterm;
    }

    /**
     * NewApi lint is suppressed because each newer call is guarded by the SDK_INT checks below.
     */
    @SuppressLint("NewApi")
    public Notification build() {
        Notification notification;
        // Below API 11 the legacy fields and setLatestEventInfo are used, so title and text show
        // but progress does not.
        if (Build.VERSION.SDK_INT < 11) {
            notification = new Notification();
            notification.tickerText = ticker;
            notification.when = when;
            notification.contentIntent = contentIntent;
            notification.icon = icon;
            notification.setLatestEventInfo(context, title, text, contentIntent);
        } else {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setTicker(ticker);
            builder.setWhen(when);
            builder.setContentIntent(contentIntent);
            builder.setSmallIcon(icon);
            builder.setContentTitle(title);
            builder.setContentText(text);
            // Progress bars need API 14; on 11 to 13 the progress values are ignored.
            if (Build.VERSION.SDK_INT >= 14) {
                builder.setProgress(progressMax, progressValue, indeterminate);
            }
            // build() exists from API 16; earlier releases use getNotification.
            if (Build.VERSION.SDK_INT >= 16) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }
        }
        return notification;
    }
}
