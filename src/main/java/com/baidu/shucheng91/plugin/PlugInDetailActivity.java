/*
 * Screen that shows a plugin's download and install progress. On create it reads the intent,
 * either loading plugin details on a background thread or taking them from the intent, and binds
 * the download service, whose connection registers a progress callback. Worker threads report back
 * through PlugInHandler, which calls refreshState, openPlugIn and the other package-private
 * methods on the main thread. openPlugIn installs a library or APK already on disk or else starts
 * a download, and installDownloaded unpacks or installs a finished file. Cancelling or a data
 * failure cancels the download task and closes the screen.
 */
package com.baidu.shucheng91.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.baidu.netprotocol.PlugInBean;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.baidu.shucheng91.common.ServiceHelper;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.download.DownloadManagerService;
import com.baidu.shucheng91.download.DownloadServiceConnection;
import com.baidu.shucheng91.download.DownloadServiceInterface;
import com.baidu.shucheng91.download.IDownloadCallback;
import com.baidu.shucheng91.zone.ndaction.NdActions;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;

public class PlugInDetailActivity extends BaseActivity {

    /**
     * Intent extra with the plugin id; a missing value (-1) or 2 fails at once.
     */
    public static final String TYPE = "type";
    /**
     * Intent extra, default true: fetch details over the network instead of reading them from the
     * "data" extra.
     */
    public static final String NEED_GET_INFO = "need_get_info";
    // 传入该参数，下载完成直接开始安装
    public static final String INSTALL_AT_ONCE = "install_at_once";
    /**
     * Null until details arrive; refreshState, cancelDownload and openPlugIn do nothing while it
     * is null.
     */
    PlugInBean.PlugInData plugInData;
    private Intent intent;
    /**
     * Read from the intent with default true and cleared at the first open request, so each
     * activity instance opens the plugin at most once.
     */
    private boolean installAtOnce;
    private DownloadServiceConnection serviceCallback;
    /**
     * Records whether binding succeeded, so onDestroy unbinds only a bound service.
     */
    private boolean serviceBound;
    private Button cancelButton;

    @Override
    public ActivityType getActivityType() {
        return ActivityType.plugin_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawable(null);
        setContentView(R.layout.er);

        // loadIntent may post to handler already, which works because the handler field is created
        // when the activity is constructed.
        loadIntent();
        initViews();

        serviceCallback = new PlugInServiceCallback(this);
        // The boolean result decides whether onDestroy unbinds.
        serviceBound = ServiceHelper.getInstance().bindService(getApplicationContext(), DownloadManagerService.class,
                null, serviceCallback, Context.BIND_AUTO_CREATE, true);

        // Turns off the enter animation; finish does the same for the exit.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks install and download state each time the screen comes back to the front.
        refreshState();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Registers a null callback before unbinding, replacing downloadListener in the service.
        if (downloadService != null) {
            try {
                downloadService.registerCallback((IDownloadCallback) null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (serviceBound) {
            // The last argument is true only when BookStore reports no download in progress.
            ServiceHelper.getInstance().unbindService(getApplicationContext(),
                    DownloadManagerService.class, serviceCallback, !BookStore.isDownloading());
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    private void loadIntent() {
        intent = getIntent();
        // Both flags default to true when the extras are absent.
        installAtOnce = intent.getBooleanExtra(INSTALL_AT_ONCE, true);
        boolean needInfo = intent.getBooleanExtra(NEED_GET_INFO, true);

        if (needInfo) {
            try {
                int type = intent.getIntExtra(TYPE, -1);
                // A missing type, type 2 or no network all post H_DATA_FAILED, which shows a toast
                // and closes the screen.
                if (type == -1 || type == 2) {
                    handler.sendEmptyMessage(PlugInHandler.H_DATA_FAILED);
                } else if (!DownloadManager.isNetworkAvailable()) {
                    handler.sendEmptyMessage(PlugInHandler.H_DATA_FAILED);
                } else {
                    new PlugInDataLoader(this, type).start();
                }
            } catch (Exception e) {
                Logger.warn(e);
            }
        } else {
            // The caller passes the details directly as a serialized "data" extra, and the ready
            // message is posted at once.
            plugInData = (PlugInBean.PlugInData) getIntent().getSerializableExtra("data");
            handler.sendEmptyMessage(PlugInHandler.H_DATA_READY);
        }
    }

    private void initViews() {
        // Both views share one listener, which acts only on the cancel button.
        findViewById(R.id.a10).setOnClickListener(clickListener);

        cancelButton = (Button) findViewById(R.id.a12);
        cancelButton.setOnClickListener(clickListener);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                // Stretches the window to the full screen width and height.
                params.width = CommonUtils.getScreenWidth(this);
                params.height = CommonUtils.getScreenHeight(this);
                window.setAttributes(params);
            }
        }
    }

    final void onDataReady() {
        refreshState();
    }

    final void onDataFailed() {
        // The toast differs between having no network and other failures; either way the download
        // is cancelled and the screen closes.
        if (!DownloadManager.isNetworkAvailable()) {
            ToastHelper.showShortResId(R.string.fy);
        } else {
            ToastHelper.showShortResId(R.string.z7);
        }
        cancelDownload();
        finish();
    }

    final void refreshState() {
        if (plugInData != null) {
            // Marks the data as used when PluginManager finds the plugin installed.
            boolean used = PluginManager.isPluginInstalled(plugInData);
            plugInData.setUsed(used);
            // 要判断插件的下载状态了
            try {
                // Progress is looked up on a worker thread and sent back as H_UPDATE_PROGRESS
                // messages.
                TaskExecutor.execute(new PlugInProgressSyncTask(this));
            } catch (Exception e) {
                Logger.warn(e);
            }

            if (installAtOnce) {
                installAtOnce = false;
                // The open request goes through the handler with a 300 ms delay instead of a
                // direct call.
                handler.sendEmptyMessageDelayed(PlugInHandler.H_OPEN_PLUGIN, 300);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels before the default back handling finishes the activity.
        cancelDownload();
        super.onBackPressed();
    }

    final void cancelDownload() {
        if (downloadService != null && plugInData != null) {
            try {
                // Uses the same type 14 that openPlugIn sets as the download's page count and that
                // the listener and progress task match on.
                downloadService.cancelTask(14, "download_"
                        + plugInData.getName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    final void openPlugIn() {
        if (plugInData != null) {
            // The comments mark type 1 as a shared library and type 3 as an APK. Each installs
            // straight away and returns when its file is already on disk, while any other type, or
            // a missing file, falls through to a new download.
            switch (plugInData.getType()) {
                case 1: {
                    // so
                    File file = new File(StoragePaths.getPathForSize("/download/" + System.mapLibraryName(plugInData.getPackageName()), 20971520L));
                    if (file.exists() && file.isFile()) {
                        try {
                            // Installation runs on a worker thread; the method returns here
                            // whether or not scheduling throws.
                            TaskExecutor.execute(new InstallPlugInTask(this, file, System.mapLibraryName(plugInData.getPackageName())));
                            return;
                        } catch (Exception e) {
                            Logger.warn(e);
                            return;
                        }
                    }
                }
                break;
                case 3:
                    // apk
                    File file = new File(PluginManager.getPluginApkPath());
                    if (file.exists() && file.isFile()) {
                        com.baidu.shucheng91.util.CommonUtils.installApk(ApplicationInit.appContext, file.getAbsolutePath());
                        return;
                    }
                    break;
                default:
                    break;
            }
            DownloadData downloadData = new DownloadData();
            // The URL, the name and type 14 are carried in the md5, sign and page-count fields of
            // DownloadData.
            downloadData.setMd5(plugInData.getDownloadUrl());
            downloadData.setSign(plugInData.getName());
            downloadData.setPageCount(14);
            // unnamed request: the saved package keeps its URL's ".zip", which the install (unzip) needs
            NdActions.startDownloadAction(this, false, downloadData);
        }
    }

    /**
     * Set by PlugInServiceCallback once the service is bound; null before that, which
     * cancelDownload and onDestroy check for.
     */
    DownloadServiceInterface downloadService = null;

    private View.OnClickListener clickListener = new PlugInClickListener(this);

    /**
     * Registered with the download service on bind; it updates the progress views and closes the
     * screen when a download finishes.
     */
    IDownloadCallback downloadListener = new PlugInDownloadListener(this);

    public void installDownloaded(DownloadData downloadData) {
        // Reads plugInData without a null check, so details must have loaded before this is
        // called.
        switch (plugInData.getType()) {
            case 1:
                // so
                TaskExecutor.execute(new UnzipPlugInTask(this, downloadData));
                break;
            case 3:
                // apk
                File plugIn = new File(downloadData.getTitle());
                if (plugIn.exists() && plugIn.isFile()) {
                    File apk = new File(PluginManager.getPluginApkPath());
                    // If the move to the plugin APK path fails, the APK is installed from where it
                    // was downloaded.
                    boolean moved = plugIn.renameTo(apk);
                    com.baidu.shucheng91.util.CommonUtils.installApk(ApplicationInit.appContext, moved ? apk.getAbsolutePath() : plugIn.getAbsolutePath());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created as a field, so messages can be posted from onCreate onward and from worker threads;
     * it holds the activity through a weak reference.
     */
    Handler handler = new PlugInHandler(this);
}
