/*
 * Started service that downloads an APK named in a pushed action URL and tracks it by an integer
 * id. onStart parses the URL, reuses an APK already on disk or starts an AppDownloadTask and
 * registers it in runningTasks. Start, progress and failure events become messages to
 * DownloadNotifyHandler. Static maps let cancelDownload, called from the dialog's confirm
 * listener, stop a task, its DownloadClient request, its progress and its notification. A
 * package-added receiver launches the app once its package is installed.
 */
package com.baidu.shucheng91.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.RemoteViews;

import com.baidu.netprotocol.NdActionData;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.zone.ndaction.NdActionRequest;
import com.nd.android.pandareaderlib.util.CommonUtils;
import com.baidu.shucheng91.util.Md5Utils;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.nd.net.download.DownloadClient;

import java.io.File;

public class PushAppDownloadService extends Service {
    final String tempDir = StoragePaths.getPathForSize("temp", 20971520L);
    String packageName;
    RemoteViews remoteViews;
    Notification notification;
    /**
     * Assigned in onCreate; cancelDownload reaches it only for ids present in runningTasks, which
     * onStart fills after onCreate has run.
     */
    static NotificationManager notificationManager;
    /**
     * Maps download id to the last content length passed to updateProgress.
     */
    static SparseIntArray progressMap = new SparseIntArray();
    /**
     * Static so that the static cancelDownload can find a task by its download id.
     */
    private static SparseArray<AsyncTask<Void, Void, Integer>> runningTasks = new SparseArray<>();
    private DownloadNotifyHandler handler;
    private PushAppDownloadService$PackageReceiver packageReceiver;
    /**
     * Maps download id to the id that DownloadClient.cancel receives.
     */
    static SparseIntArray pendingIds = new SparseIntArray();

    public PushAppDownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        handler = new DownloadNotifyHandler(this, Looper.myLooper(), this);
        packageReceiver = new PushAppDownloadService$PackageReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // The "package" scheme is needed because package broadcasts carry package: data; without
        // it, the filter would match none of them.
        registerReceiver(packageReceiver, filter);
    }

    @Override
    public void onDestroy() {
        packageName = null;
        // The receiver registered in onCreate must be unregistered here, or the context leaks it.
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Without an intent there is nothing to download.
        if (intent == null) return;
        int id = intent.getIntExtra("key_id", 0);
        String data = intent.getStringExtra("key_url");
        String clickUrl = intent.getStringExtra("key_href");
        // Each start overwrites this, so the receiver only reacts to the package of the most
        // recent request.
        packageName = intent.getStringExtra("key_package");
        NdActionRequest request = NdActionRequest.parse(data);
        if (request != null) {
            String downloadUrl = request.getParam("software_url");
            String appName = request.getParam("software_name");
            String appdir = CommonUtils.removeWhitespace(tempDir);
            // The file name is the MD5 of the download URL, so the same URL always maps to the
            // same path; software_url must be present, or getBytes fails.
            String fileName = Md5Utils.md5OfStream(new java.io.ByteArrayInputStream(downloadUrl.getBytes()));
            String appPath = appdir + "/" + fileName;
            File tmpFile = new File(appPath + ".apk");
            // A non-empty APK already at that path is installed directly, and no task is started.
            if (tmpFile != null && tmpFile.exists() && tmpFile.length() > 0){
                installApk(appPath + ".apk", tempDir);
                return;
            }
            AppDownloadTask task = new AppDownloadTask(this, id, appName, appPath, downloadUrl, clickUrl);
            task.execute();
            runningTasks.put(id, task);
        }
    }

    /**
     * The download id serves as the request code, so each download gets its own PendingIntent.
     * FLAG_UPDATE_CURRENT refreshes its extras. Only "id" is set, so the dialog reads type 0 and a
     * null idstr and cancels solely through cancelDownload.
     */
    final PendingIntent buildDialogIntent(int downloadId) {
        Intent dialogIntent = new Intent();
        dialogIntent.setComponent(new ComponentName(getPackageName(), DownloadAppDialogActivity.class.getName()));
        dialogIntent.putExtra("id", downloadId);
        return PendingIntent.getActivity(this, downloadId, dialogIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Sends message 2, carrying the book name as obj, the id as arg1, and the app name and click
     * URL in the bundle.
     */
    final void notifyDownloadStart(String bookName, int id, String appName, String clickUrl) {
        Message msg = handler.obtainMessage(2, bookName);
        msg.arg1 = id;
        Bundle pack = new Bundle();
        pack.putString("name", appName);
        pack.putString("href", clickUrl);
        msg.setData(pack);
        handler.sendMessage(msg);
    }
    void updateProgress(int id, int contentLength, String appName) {
        // The length is recorded before message 3 is sent, so the map is current when the handler
        // sees it.
        progressMap.put(id, contentLength);
        Message msg = handler.obtainMessage(3, contentLength);
        Bundle pack = new Bundle();
        pack.putString("name", appName);
        msg.setData(pack);
        msg.arg1 = id;
        handler.sendMessage(msg);
    }

    /**
     * Deletes any partial file first, then sends message 4 with the failure text built from the
     * app name.
     */
    public void notifyDownloadFailed(int id, String appName, File file) {
        if(file != null && file.exists() && file.isFile()){
            file.delete();
        }
        Message msg = handler.obtainMessage(4, appName+"下载失败！");
        msg.arg1 = id;
        handler.sendMessage(msg);
    }

    /**
     * 安装APK
     */
    final void installApk(String apkPath, String dir) {
        com.baidu.shucheng91.util.CommonUtils.installApk(this, apkPath);
    }

    /**
     * Loads the click URL, after UrlUtils.buildUrl, as an ACT request parsed into NdActionData;
     * the response goes to an ActionPullListener bound to this service.
     */
    void sendDownloadRequest(String clickUrl) {
        DataLoader dataLoader = new DataLoader();
        dataLoader.loadAsync(com.baidu.shucheng91.common.file.RequestType.ACT, 0x1B59, UrlUtils.buildUrl(clickUrl), NdActionData.class, null, null, new ActionPullListener(this), true);
    }

    /**
     * 取消下载
     */
    public static void cancelDownload(int id) {
        // Only an id with a registered task is cleaned up. cancel(true) may interrupt the task's
        // thread. The DownloadClient request, the progress entry and the notification with that id
        // are then dropped as well.
        if (runningTasks != null && runningTasks.indexOfKey(id) != -1) {
            AsyncTask<Void, Void, Integer> task = runningTasks.get(id);
            task.cancel(true);
            runningTasks.remove(id);

            if (pendingIds != null && pendingIds.indexOfKey(id) != -1) {
                DownloadClient client = DownloadClient.getInstance();
                client.cancel(pendingIds.get(id), null);
                pendingIds.delete(id);
            }
            if (progressMap != null) progressMap.delete(id);
            notificationManager.cancel(id);
        }
    }

}
