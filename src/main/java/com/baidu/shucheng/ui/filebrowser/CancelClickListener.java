/*
 * Dialog click handler that passes its stored file collection to the browser's executeAction with
 * a null second argument, then cancels the dialog.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.content.DialogInterface;

import java.util.Collection;

class CancelClickListener implements DialogInterface.OnClickListener {

    final Collection files;
    final FileBrowserFragment browser;

    CancelClickListener(FileBrowserFragment fileBrowserFragment, Collection collection) {
        this.browser = fileBrowserFragment;
        this.files = collection;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        browser.executeAction(files, null);
        // cancel() also runs any cancel listener set on the dialog before it closes.
        dialogInterface.cancel();
    }
}
