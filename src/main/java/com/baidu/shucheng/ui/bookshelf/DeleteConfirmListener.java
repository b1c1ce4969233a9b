/*
 * Handles the delete dialog's confirm button: it dismisses the dialog first, then passes the file
 * list and callback to FileDeleteHelper.deleteFiles, which chooses inline or background deletion.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.content.DialogInterface;

import java.util.List;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final List files;
    final FileOperationCallback callback;

    DeleteConfirmListener(List files, FileOperationCallback callback) {
        this.files = files;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        FileDeleteHelper.deleteFiles(files, callback);
    }
}
