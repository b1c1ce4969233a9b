/*
 * Clears the fragment's paused flag whenever the dialog it is attached to is dismissed, however
 * that happens.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final FileBrowserFragment fragment;

    DialogDismissListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.fragment.paused = false;
    }
}
