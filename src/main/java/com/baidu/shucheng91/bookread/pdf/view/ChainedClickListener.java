/*
 * Dialog button listener that dismisses the dialog and then hands the click on to a wrapped
 * listener. When there is no wrapped listener, it finishes an OpenFileActivity context instead.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.shucheng91.OpenFileActivity;

final class ChainedClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final DialogInterface.OnClickListener listener;

    ChainedClickListener(DialogInterface.OnClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Dismissal comes first, so the wrapped listener always receives a dialog that is already
        // dismissed.
        dialog.dismiss();

        // A null listener is how a caller asks for the default action of closing the screen.
        if (listener != null) {
            listener.onClick(dialog, which);
        } else if (context instanceof OpenFileActivity) {
            ((OpenFileActivity) context).finish();
        }
    }
}
