package com.baidu.shucheng91.download;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareader.dudu.R;

/**
 * The app's entry to downloading: network and storage checks, and the downloaders
 * ({@link DownloadRequest}: GET through {@link HttpDownloader}, POST through
 * {@link FileDownloader}). Several names stand for the same check; they share one implementation.
 */
public final class DownloadManager {

    private DownloadManager() {
    }

    // ---- network ----

    private static NetworkInfo activeNetwork() {
        Context c = ApplicationInit.appContext;
        if (c == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when a network connection is up. */
    public static boolean isNetworkAvailable() {
        NetworkInfo ni = activeNetwork();
        return ni != null && ni.isConnected();
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean canDownload() {
        return isNetworkAvailable();
    }

    public static boolean canDownloadNow() {
        return isNetworkAvailable();
    }

    public static boolean isDownloadAvailable() {
        return isNetworkAvailable();
    }

    public static boolean isDownloadAllowed() {
        return isNetworkAvailable();
    }

    public static boolean isReady() {
        return isNetworkAvailable();
    }

    public static boolean isBusy() {
        return isNetworkAvailable();
    }

    /** True while downloads run (the reader then leaves chapters past the next one for later). */
    public static boolean isDownloadBusy() {
        return isDownloading();
    }

    /** True on a Wi-Fi connection. */
    public static boolean isWifiAvailable() {
        NetworkInfo ni = activeNetwork();
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** True while the download service runs a download. */
    public static boolean isDownloading() {
        return DownloadManagerService.running && !DownloadManagerService.runningTasks.isEmpty();
    }

    // ---- storage ----

    /** True when the external storage is mounted for writing. */
    public static boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isStorageAvailable() {
        return isStorageReady();
    }

    // ---- downloaders ----

    /** A GET downloader. */
    public static HttpDownloader getInstance() {
        return new HttpDownloader(ApplicationInit.appContext);
    }

    public static DownloadRequest getInstance(HttpMethod method) {
        return DownloadFactory.createRequest(method);
    }

    public static DownloadRequest getManager(HttpMethod method) {
        return DownloadFactory.createRequest(method);
    }

    public static DownloadRequest create(HttpMethod method) {
        return DownloadFactory.createRequest(method);
    }

    public static DownloadRequest forMethod(HttpMethod method) {
        return DownloadFactory.createRequest(method);
    }

    public static DownloadRequest newRequest(HttpMethod method) {
        return DownloadFactory.createRequest(method);
    }

    public static DownloadRequest newDefaultRequest() {
        return DownloadFactory.createRequest(HttpMethod.get);
    }

    // ---- downloaded items ----

    /** Opens an item that is already downloaded, as when its download completes. */
    public static void openExisting(Activity activity, DownloadData data) {
        if (data != null) {
            data.openDownload();
        }
    }

    /** The suffix of the file in url (".zip" for .../a.zip?k=v), or null when its name has none. */
    public static String getSuffix(String url, int pageCount) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : name.substring(dot);
    }

    /** The text of the download-complete dialog. */
    public static String buildCompleteMessage(String name, int type) {
        Context c = ApplicationInit.appContext;
        return c.getString(R.string.download_complete_message, name == null ? "" : name);
    }
}
