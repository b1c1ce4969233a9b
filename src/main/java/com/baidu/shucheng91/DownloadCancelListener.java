/*
 * Closes the download-complete dialog and does nothing else, so the downloaded file is not opened.
 */
package com.baidu.shucheng91;

import android.content.DialogInterface;

/**
 * "Later" of the download-complete dialog.
 */
class DownloadCancelListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    DownloadCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
