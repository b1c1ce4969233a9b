/*
 * Confirms a pending file transfer: the click closes the dialog, then hands the stored source and
 * target files to the fragment's transferFile with false as the last argument.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.content.DialogInterface;

import java.io.File;

class ConfirmFileOperationListener implements DialogInterface.OnClickListener {
    final FileBrowserFragment fragment;
    final File source;
    final File target;

    ConfirmFileOperationListener(FileBrowserFragment fragment, File source, File target) {
        this.fragment = fragment;
        this.source = source;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.fragment.transferFile(this.source, this.target, false);
    }
}
