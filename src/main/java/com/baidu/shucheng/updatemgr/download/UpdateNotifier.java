/*
 * Shows the status-bar notifications for an update download, keyed by the caller's id.
 * showNotification derives the APK path from the patch md5 and, when done, posts a persistent
 * notification that opens the installer for that file; while not done and before the file exists,
 * it posts a progress bar instead. Both cases require UpdateFiles.isForceUpdate, and reposting
 * with the same id replaces the earlier notification; cancelNotification removes it.
 */
package com.baidu.shucheng.updatemgr.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import cn.sdk.common.util.DeviceInfo;

import com.baidu.shucheng.updatemgr.bean.Patch;
import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class UpdateNotifier {

	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static UpdateNotifier instance = null;
	private Map<String, Object> extras = null;
	private int threshold;

	private UpdateNotifier() {
		setExtras(new HashMap<String, Object>());
		threshold = 100000;
	}

	public static UpdateNotifier getInstance() {
		if (instance == null) {
			instance = new UpdateNotifier();
		}
		return instance;
	}

	public void showNotification(boolean done, int id, Patch config,
			String path, String mLabel, int withProgress) {
		// For path "dir" this gives "dir/" followed by the name UpdateFiles.toApkName builds from
		// the md5.
		String tmpApkName = path + File.separator
				+ UpdateFiles.toApkName(config.getMd5());
		File container = new File(tmpApkName);

		if (done == true) {
			// 验证APK
			boolean valid = UpdateFiles.isForceUpdate(config)
					&& UpdateFiles.isApkFile(container);
			// Posts nothing unless the patch is a force update and the file checks out as an APK.
			if (valid) {

				NotificationManager notificationManager = (NotificationManager) ApplicationInit.appContext
						.getSystemService(Context.NOTIFICATION_SERVICE);
				int icon = android.R.drawable.stat_sys_download_done;
				CharSequence tickerText = UpdateMessages.getMessage(114);
				// The bdsc channel swaps in the app's own icon drawable and message 121 for both
				// ticker and title.
				if ("bdsc".equals(DeviceInfo
						.getChannel(ApplicationInit.appContext)))
				{
					icon = ResourceUtil.getDrawableId(ApplicationInit.appContext,
							"icon");
					tickerText = UpdateMessages.getMessage(121);
				}
				long when = System.currentTimeMillis();
				// Tapping opens the file with the package-archive MIME type, which hands it to the
				// system installer.
				Intent i = new Intent(android.content.Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(container),
						"application/vnd.android.package-archive");
				PendingIntent contentIntent = PendingIntent.getActivity(
						ApplicationInit.appContext, 0, i,
						PendingIntent.FLAG_UPDATE_CURRENT);
				String contentTitle = "bdsc".equals(DeviceInfo
						.getChannel(ApplicationInit.appContext)) ? UpdateMessages.getMessage(121)
						: UpdateMessages.getMessage(114);
				// Ongoing, so the user cannot swipe it away until it is cancelled.
				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						ApplicationInit.appContext).setSmallIcon(icon).setTicker(tickerText).setWhen(when)
						.setOngoing(true).setContentIntent(contentIntent).setContentTitle(contentTitle).setContentText(
								mLabel);

				notificationManager.notify(id, builder.build());
			}
		}

		else if (!UpdateFiles.fileExists(container)) {
			// Reached only while not done and before the file exists; once the file is there,
			// progress posts stop.
			if (UpdateFiles.isForceUpdate(config)) {

				NotificationManager notificationManager = (NotificationManager) ApplicationInit.appContext
						.getSystemService(Context.NOTIFICATION_SERVICE);
				long when = System.currentTimeMillis();
				CharSequence contentTitle = ApplicationInit.appContext.getString(R.string.aw);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						ApplicationInit.appContext);
				builder.setWhen(when).setSmallIcon(R.drawable.e5).setOngoing(false).setContentTitle(contentTitle).setContentText(
						(ApplicationInit.appContext.getString(R.string.hw)));

				// Determinate bar out of 100, e.g. withProgress 45 fills 45 percent.
				builder.setProgress(100, withProgress, false); // set progress
				notificationManager.notify(id, builder.build());
			}

		}
	}

	public void setExtras(Map<String, Object> extras) {
		this.extras = extras;
	}

	public void cancelNotification(int id) {
		NotificationManager notificationManager = (NotificationManager) ApplicationInit.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null)
			notificationManager.cancel(id);
	}
}
