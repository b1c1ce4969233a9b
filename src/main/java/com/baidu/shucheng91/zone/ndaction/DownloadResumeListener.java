/*
 * Dialog button handler for the resume prompt: it dismisses the dialog and calls
 * DownloadNdAction.startDownload with skipDialog false, which goes straight to the service only
 * for the file_extension values it lists.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.content.DialogInterface;

import com.baidu.shucheng91.download.DownloadData;

class DownloadResumeListener implements DialogInterface.OnClickListener {
    final DownloadNdAction action;
    final NdActionRequest request;
    final DownloadData data;

    DownloadResumeListener(DownloadNdAction action, NdActionRequest request, DownloadData data) {
        this.action = action;
        this.request = request;
        this.data = data;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.action.startDownload(this.request, this.data, false);
    }
}
