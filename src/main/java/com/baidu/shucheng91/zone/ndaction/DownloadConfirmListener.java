/*
 * Dialog button handler that dismisses the dialog and calls DownloadNdAction.startDownload with
 * skipDialog false, so the download panel still opens unless the request's numeric file_extension
 * is one of the values startDownload lists.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.content.DialogInterface;

import com.baidu.shucheng91.download.DownloadData;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final DownloadNdAction action;
    final NdActionRequest request;
    final DownloadData data;

    DownloadConfirmListener(DownloadNdAction action, NdActionRequest request, DownloadData data) {
        this.action = action;
        this.request = request;
        this.data = data;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.action.startDownload(this.request, this.data, false);
    }
}
