/*
 * Dialog button listener that cancels the dialog, then finishes the context if it is an
 * OpenFileActivity; with any other context, only the cancel happens.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.shucheng91.OpenFileActivity;

final class CancelFinishListener implements DialogInterface.OnClickListener {
    final Context context;

    CancelFinishListener(Context context) {
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (context instanceof OpenFileActivity) {
            ((OpenFileActivity) context).finish();
        }
    }
}
