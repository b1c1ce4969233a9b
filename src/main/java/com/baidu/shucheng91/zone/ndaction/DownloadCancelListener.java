/*
 * Dialog button handler that closes the dialog with cancel and then calls openDownload on the
 * download data it was built with.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.content.DialogInterface;

import com.baidu.shucheng91.download.DownloadData;

class DownloadCancelListener implements DialogInterface.OnClickListener {
    final DownloadNdAction action;
    final DownloadData data;

    DownloadCancelListener(DownloadNdAction action, DownloadData data) {
        this.action = action;
        this.data = data;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.data.openDownload();
    }
}
