package com.baidu.shucheng91;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.baidu.shucheng91.download.DownloadData;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

/**
 * "Open" of the download-complete dialog: opens the downloaded file in the app (a VIEW intent
 * for the file, kept inside this package).
 */
class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final DownloadData task;

    DownloadConfirmListener(BaseActivity activity, DownloadData task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        File file = new File(this.task.getTitle());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        intent.setPackage(this.activity.getPackageName());
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e(e);
        }
    }
}
