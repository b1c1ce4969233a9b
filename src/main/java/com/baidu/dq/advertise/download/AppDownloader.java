/*
 * Handles a click on a download ad. startDownload first looks for a launcher activity of the ad's
 * package and starts it if found. Otherwise it checks for an APK already saved under the storage
 * Download folder and opens the installer if that archive's package matches. Failing both, it
 * starts a background download whose AppDownloadListener drives updateProgress and finally calls
 * install. initNotification runs before any notification use because it lazily creates the manager
 * and builder. AdEventHandler receives message 2 after an app launch and message 1 after install
 * opens the installer.
 */
package com.baidu.dq.advertise.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.dq.advertise.info.AdInfo;
import com.baidu.dq.advertise.ui.NotificationBuilder;
import com.baidu.dq.advertise.util.AdLog;
import com.baidu.dq.advertise.util.FileUtils;
import com.baidu.dq.advertise.util.ToastUtils;

import java.io.File;
import java.util.List;

public class AppDownloader {

    /**
     * Set true when a download starts. Set false on app launch, on opening an existing APK, and on
     * completion or error; callers read it through getDownloading.
     */
    boolean downloading = false;

    public Context context;
    public AdInfo ad;

    NotificationManager mNotificationManager = null;
    private NotificationBuilder mNotificationBuilder = null;
    private DownloadCallback callback;
    /**
     * Incremented on every progress callback, including the ones throttled out of the
     * notification.
     */
    Integer progressCallCount = 0;
    private File file = null;
    private String fileName = "";

    private Handler handler;


    public AppDownloader(Context con) {
        this.context = con;
        PackageReceiverManager.getInstance().init(context);
        // Bound to the main looper, so messages sent from the download thread through install are
        // handled on the UI thread.
        handler = new AdEventHandler(this, Looper.getMainLooper());
    }

    /**
     * Stays 0 until a download starts, then is set from the APK file name's hash. Downloads with
     * different names therefore post separate notifications.
     */
    int notificationId = 0;
    // 上次通知的进度,每增加5才刷新通知
    int lastProgress = -5;


    public Boolean getDownloading() {
        return downloading;
    }


    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }


    /**
     * Returns true when the app was launched, the installer was opened or a download was started.
     * Returns false when any exception occurs, including a file name that escapes the Download
     * folder. ad.apkFileName and ad.content must already be set by the caller.
     */
    public Boolean startDownload(Context context, AdInfo ad, DownloadCallback listener) {
        try {

            this.context = context;
            this.ad = ad;//设置当前点击的内容
            this.callback = listener;
            // Reset so the first progress report of this download refreshes the notification.
            lastProgress = -5;
            initNotification(this.context);


            Boolean isInstalled = false;
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            final List<ResolveInfo> apps = this.context.getPackageManager().queryIntentActivities(i, 1);
            for (int j = 0; j < apps.size(); j++) {

                //获取已安装应用的packageName
                final String name = apps.get(j).activityInfo.applicationInfo.packageName;

                //如果已安装,直接启动应用
                if (ad.packageName != null && name.equals(ad.packageName)) {
                    //启动apk
                    Intent t = new Intent(Intent.ACTION_MAIN);
                    // NEW_TASK is needed because the supplied context may not be an Activity.
                    t.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    t.addCategory(Intent.CATEGORY_LAUNCHER);
                    t.setPackage(ad.packageName);
                    final String className = apps.get(j).activityInfo.name;
                    t.setComponent(new ComponentName(apps.get(j).activityInfo.packageName, className));
                    context.startActivity(t);
                    this.downloading = false;
                    listener.onFinished();

                    // Message 2 tells AdEventHandler that an installed app was launched. It also
                    // means the listener's onFinished has already run.
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);

                    return true;
                }

            }


            fileName = ad.apkFileName;

            String downloadDir = FileUtils.getStoragePath()+"/Download/";
            String filePrefix = downloadDir + fileName;
            File file = new File(filePrefix);
            String downloadDirPath = new File(downloadDir).getCanonicalPath();
            // Both paths are canonicalised and the file must sit under the directory. This rejects
            // names like "../x.apk"; the exception is caught below and returns false.
            if (!file.getCanonicalPath().startsWith(downloadDirPath + File.separator)) {
                throw new IllegalArgumentException("invalid file name: " + fileName);
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                try {


                    //发现已下载文件，如果无法读取，则删除文件；若包名与广告一致，则直接安装，否则重新下载。

                    PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
                    // An unreadable archive is deleted and downloaded again. A readable archive
                    // with a different package is left in place and later truncated by the new
                    // download. A matching package sets isInstalled, meaning the APK is already on
                    // disk.
                    if (packageInfo != null) {
                        String packageName = packageInfo.applicationInfo.packageName;
                        if (ad.packageName != null && packageName.equals(ad.packageName)) {
                            isInstalled = true;
                            listener.onFinished();
                        }
                    } else {
                        FileUtils.deleteFile(file.getPath());
                    }

                } catch (Exception e) {
                    AdLog.error("无法读取配置文件", e);
                }
            }
            // Kept so install() can locate the archive once the download thread reports
            // completion.
            this.file = file;


            if (isInstalled) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);

                // Re-reads the archive for its package name. The ad is then handed to the
                // PackageReceiverManager receiver as its pending ad.
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(this.file.getPath(), PackageManager.GET_ACTIVITIES);
                this.downloading = false;
                if (packageInfo != null) {
                    this.ad.packageName = packageInfo.packageName;
                    PackageReceiverManager.getInstance().getReceiver().setPendingAd(this.ad);
                }
            } else {
                // The destination path is stored in ad.buttonText and is also the path
                // FileDownloadTask writes to.
                ad.buttonText = file.getPath();
                this.downloading = true;
                DownloadStarter.start2(ad.content, ad.buttonText, new AppDownloadListener(this));
                ToastUtils.show(this.context.getApplicationContext(), "开始为您下载");
                // Example: two ads with different apkFileName values get different ids, so neither
                // download replaces the other's notification.
                notificationId = ad.apkFileName.hashCode();
                mNotificationManager.notify(notificationId, mNotificationBuilder.build());
            }

        } catch (Exception e) {
            AdLog.error("下载协议或下载信息有误 请检查", e);
            return false;
        }

        return true;
    }

    /**
     * Called from the download thread by AppDownloadListener.onComplete. It does nothing when the
     * archive cannot be parsed, such as a truncated download. On success it records the package
     * name and start time, then sends message 1.
     */
    public void install() {
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageArchiveInfo(this.file.getPath(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
                this.ad.packageName = packageInfo.packageName;
                ad.startTime = System.currentTimeMillis();
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            AdLog.error("安装出错", e);
        }
    }

    @SuppressWarnings("deprecation")
    public void initNotification(Context con) {
        // Creation is lazy and happens only once. Later calls with another context reuse the first
        // manager and builder.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationBuilder = new NotificationBuilder(con);
            mNotificationBuilder.setTickerText("为您下载应用");
            mNotificationBuilder.setWhen(System.currentTimeMillis());
            mNotificationBuilder.setContentIntent(buildPendingIntent(
                    PendingIntent.FLAG_UPDATE_CURRENT, con,
                    (int) System.currentTimeMillis() + 10));
            mNotificationBuilder.setTitle("下载进度");
            mNotificationBuilder.setProgress(100, 0, false);
        }
    }

    /**
     * Requires initNotification to have run. It posts under notificationId, so each call replaces
     * the same notification instead of adding a new one.
     */
    public void updateProgress(int progress) {
        mNotificationBuilder.setProgress(100, progress, false);
        mNotificationBuilder.setTitle("下载进度:" + progress + "%");
        mNotificationBuilder.build().setLatestEventInfo(context, "下载进度:" + progress, "下载进度:" + progress, mNotificationBuilder.getContentIntent());

        mNotificationManager.notify(notificationId, mNotificationBuilder.build());
    }

    /**
     * The wrapped Intent is empty, so the PendingIntent carries only the given request code and
     * flag.
     */
    public PendingIntent buildPendingIntent(int flag, Context con,
                                            int requestCode) {
        Intent intent = new Intent();
        return PendingIntent.getActivity(con, requestCode, intent, flag);
    }


}
