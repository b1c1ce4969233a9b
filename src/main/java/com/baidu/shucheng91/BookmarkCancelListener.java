/*
 * Cancels the add-bookmark dialog, so nothing is saved and the dialog's cancel handling runs.
 */
package com.baidu.shucheng91;

import android.content.DialogInterface;

/**
 * Cancel of the add-bookmark dialog.
 */
class BookmarkCancelListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    BookmarkCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
