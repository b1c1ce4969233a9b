/*
 * Negative-button handler of the cancel-download dialog: it dismisses the dialog and finishes the
 * activity, and the download keeps running.
 */
package com.baidu.shucheng91.common;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {
    final DownloadAppDialogActivity activity;
    DownloadCancelListener(DownloadAppDialogActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.finish();
    }
}
