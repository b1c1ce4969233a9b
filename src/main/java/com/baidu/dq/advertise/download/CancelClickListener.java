/*
 * Handler for the negative button of the download confirm dialog. It does nothing, so pressing the
 * button only closes the dialog.
 */
package com.baidu.dq.advertise.download;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final AdClickHandler owner;

    CancelClickListener(AdClickHandler in) {
        owner = in;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
