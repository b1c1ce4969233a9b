/*
 * Handles the delete dialog's cancel button by cancelling the dialog, then calling onCancel on the
 * callback if one was given.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

    final FileOperationCallback callback;

    DialogCancelListener(FileOperationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (callback != null) {
            callback.onCancel();
        }
    }
}
