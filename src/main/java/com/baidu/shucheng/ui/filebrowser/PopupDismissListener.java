/*
 * Releases the fragment's file opener whenever the dialog it is set on is dismissed.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.content.DialogInterface;

class PopupDismissListener implements DialogInterface.OnDismissListener {
    PopupDismissListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    final FileBrowserFragment fragment;

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.fileOpener.release();
    }
}
