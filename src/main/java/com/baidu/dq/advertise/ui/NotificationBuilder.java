/*
 * Collects title, ticker, time, tap intent and progress through setters, then build turns them
 * into a Notification for the running Android version. The small icon is the host app's own
 * application icon. Below API 11 the legacy Notification fields are set directly and the
 * notification cannot be cleared by the user. From API 11 on, Notification.Builder is used, with
 * progress from API 14 and build() from API 16.
 */
package com.baidu.dq.advertise.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.dq.advertise.types.ResourceType;
import com.baidu.dq.advertise.util.AdLog;
import com.baidu.dq.advertise.util.DisplayUtils;

public class NotificationBuilder {
	private Context context;
	private String title;
	private String tickerText;
	private long when;
	private PendingIntent contentIntent;
	private int progressMax;
	private int progress;
	private boolean indeterminate;

	/**
	 * @param context
	 *            context used to build the notification
	 */
	public NotificationBuilder(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTickerText(String tickerText) {
		this.tickerText = tickerText;
	}

	public void setWhen(long when) {
		this.when = when;
	}

	public void setContentIntent(PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
	}

	public void setProgress(int max, int progress, boolean indeterminate) {
		this.progressMax = max;
		this.progress = progress;
		this.indeterminate = indeterminate;
	}

	@SuppressLint("NewApi")
	public Notification build() {
		Notification notification = null;

		// Stays 0 if the package lookup fails, so the notification then gets icon id 0.
		int notificationId = 0;
		try {
			PackageManager appPM = context.getPackageManager();
			PackageInfo appPI = appPM.getPackageInfo(context.getPackageName(),
					0);
			if (appPI != null) {
				notificationId = appPI.applicationInfo.icon;
			}
		} catch (PackageManager.NameNotFoundException ex) {
			AdLog.logException(ex);
		}
		if (Build.VERSION.SDK_INT < 11) {
			notification = new Notification();
			notification.icon = DisplayUtils.getResourceId(context,
					ResourceType.DRAWABLE, "ic_launcher");
			notification.tickerText = tickerText;
			notification.when = when;
			notification.icon = notificationId;
			notification.contentIntent = contentIntent;
			// FLAG_NO_CLEAR keeps the notification when the user clears all notifications.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			// The content text is empty, so only the title is shown.
			notification.setLatestEventInfo(context, title, "", contentIntent);
		} else {
			Notification.Builder builder = new Notification.Builder(context);
			builder.setSmallIcon(notificationId);
			builder.setTicker(tickerText);
			builder.setWhen(when);
			builder.setContentIntent(contentIntent);
			builder.setContentTitle(title);

			// Progress is ignored below API 14, and is 0, 0, false if setProgress was never
			// called.
			if (Build.VERSION.SDK_INT >= 14) {
				builder.setProgress(progressMax, progress, indeterminate);
			}

			if (Build.VERSION.SDK_INT >= 16) {
				notification = builder.build();
			} else {
				notification = builder.getNotification();
			}
		}

		return notification;
	}

	public PendingIntent getContentIntent() {
		return contentIntent;
	}

}
