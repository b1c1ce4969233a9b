/*
 * Confirms the empty-folder dialog: it moves the folder's entries into its parent, deletes the
 * folder, then dismisses the dialog.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.content.DialogInterface;

import java.io.File;

final class DeleteFileListener implements DialogInterface.OnClickListener {

    final File file;

    DeleteFileListener(File file) {
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileDeleteHelper.flattenDirectory(file);
        dialog.dismiss();
    }
}
