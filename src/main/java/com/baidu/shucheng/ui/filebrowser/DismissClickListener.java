/*
 * Dialog click handler that hands its stored files to the browser's moveToDefaultFolder, then
 * dismisses the dialog.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.content.DialogInterface;

import java.util.Collection;

class DismissClickListener implements DialogInterface.OnClickListener {

    final Collection files;
    final FileBrowserFragment browser;

    DismissClickListener(FileBrowserFragment fileBrowserFragment, Collection collection) {
        this.browser = fileBrowserFragment;
        this.files = collection;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        browser.moveToDefaultFolder(files);
        // dismiss() closes the dialog without running a cancel listener, unlike
        // CancelClickListener.
        dialogInterface.dismiss();
    }
}
