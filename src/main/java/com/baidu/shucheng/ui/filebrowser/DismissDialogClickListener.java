/*
 * Dialog button handler that only dismisses the dialog; the fragment reference it stores is never
 * read.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final FileBrowserFragment fragment;

    DismissDialogClickListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
