/*
 * Dialog button listener whose click does nothing beyond the dialog's own handling; its activity
 * reference is kept but unused.
 */
package com.baidu.miniserver;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final FileTransferActivity activity;

    DismissClickListener(FileTransferActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
