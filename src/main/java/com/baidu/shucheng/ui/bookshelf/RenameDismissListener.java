/*
 * Hides the rename field's soft keyboard on each dismissal, including those from dismissDialog
 * that never go through cancel.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.content.DialogInterface;

import com.baidu.shucheng91.util.CommonUtils;

class RenameDismissListener implements DialogInterface.OnDismissListener {
    final FileRenameDialog owner;

    RenameDismissListener(FileRenameDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        CommonUtils.hideSoftInput(owner.nameInput);
    }
}
