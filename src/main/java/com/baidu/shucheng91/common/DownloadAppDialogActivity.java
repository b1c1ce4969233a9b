/*
 * Dialog-styled activity that asks whether to cancel a download, using the id, type, idstr and
 * path extras of its intent. While it is resumed, it binds DownloadManagerService through
 * ServiceHelper. DownloadBinderConnection then fills downloadBinder, which DownloadConfirmListener
 * uses to cancel the task. DownloadCancelListener only closes the activity.
 */
package com.baidu.shucheng91.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.WindowManager;

import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.baidu.shucheng91.download.DownloadManagerService;
import com.baidu.shucheng91.download.DownloadServiceInterface;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.CommonUtils;

public class DownloadAppDialogActivity extends Activity {
    int downloadType;
    String appIdStr;
    int downloadId;
    String filePath;
    /**
     * Stays null until the service connection reports it bound, so a confirm click before that
     * cannot cancel through it.
     */
    DownloadServiceInterface downloadBinder = null;
    private boolean bound;
    /**
     * Created together with the activity, so the same connection object is passed to both bind and
     * unbind.
     */
    private ServiceConnection serviceConnection = new DownloadBinderConnection(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int deviceWidth = CommonUtils.getScreenWidth(this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Narrows the window to 85% of the screen width: on a screen 1080 px wide, that is (int)
        // 918.0 = 918 px.
        params.width = (int) (deviceWidth * 0.85f);
        getWindow().setAttributes(params);
        downloadId = getIntent().getIntExtra("id", 0);
        downloadType = getIntent().getIntExtra("type", 0);
        appIdStr = getIntent().getStringExtra("idstr");
        filePath = getIntent().getStringExtra("path");
        // Id 0 is the only id onCreateDialog builds itself: a confirm and cancel dialog.
        showDialog(0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.hv).setMessage("是否取消下载？")
                        .setPositiveButton(R.string.fj, new DownloadConfirmListener(this))
                        .setNegativeButton(R.string.e3, new DownloadCancelListener(this));
                dialog = builder.create();
                break;
            default:
                dialog = super.onCreateDialog(downloadId);
        }
        return dialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but the bound flag ensures only the first one binds; the matching
        // unbind happens in onDestroy.
        bindDownloadService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDownloadService();
    }

    private void bindDownloadService() {
        if (!bound) {
            ServiceHelper.getInstance().bindService(getApplicationContext(), DownloadManagerService.class, null, serviceConnection, Context.BIND_AUTO_CREATE, true);
            bound = true;
        }
    }

    private void unbindDownloadService() {
        if (bound) {
            ServiceHelper.getInstance()
                    .unbindService(getApplication(), DownloadManagerService.class, serviceConnection, !BookStore.isActive());
            // Clearing the flag lets a later bindDownloadService call bind again.
            bound = false;
        }
    }
}
