/*
 * Dialog button listener that cancels the dialog and then closes the host screen, but only when
 * the context is an OpenFileActivity.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.shucheng91.OpenFileActivity;

final class CancelAndFinishListener implements DialogInterface.OnClickListener {
    final Context context;

    CancelAndFinishListener(Context context) {
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The dialog is cancelled first, so it goes away whatever type the context turns out to
        // be.
        dialog.cancel();
        if (context instanceof OpenFileActivity) {
            ((OpenFileActivity) context).finish();
        }
    }
}
