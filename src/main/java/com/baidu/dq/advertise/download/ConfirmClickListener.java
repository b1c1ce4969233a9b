/*
 * Handler for the positive button of the download confirm dialog. It starts the download service
 * of the AdClickHandler that showed the dialog.
 */
package com.baidu.dq.advertise.download;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final AdClickHandler owner;

    ConfirmClickListener(AdClickHandler in) {
        owner = in;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startDownloadService();
    }
}
