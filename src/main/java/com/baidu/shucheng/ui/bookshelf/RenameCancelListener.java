/*
 * Hides the rename field's soft keyboard when the dialog is cancelled, so the keyboard does not
 * stay up after the sheet closes.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.content.DialogInterface;

import com.baidu.shucheng91.util.CommonUtils;

class RenameCancelListener implements DialogInterface.OnCancelListener {
    final FileRenameDialog owner;

    RenameCancelListener(FileRenameDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        CommonUtils.hideSoftInput(owner.nameInput);
    }
}
