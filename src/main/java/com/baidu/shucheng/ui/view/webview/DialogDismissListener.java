/*
 * Dismisses the clicked dialog and sets DeviceInfoDialog's static builder back to null.
 */
package com.baidu.shucheng.ui.view.webview;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    DialogDismissListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DeviceInfoDialog.dialogBuilder = null;
    }
}
