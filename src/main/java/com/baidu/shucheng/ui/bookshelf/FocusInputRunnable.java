/*
 * Focuses the rename field and forces the soft keyboard open. It is run through post so it acts
 * after the field becomes visible.
 */
package com.baidu.shucheng.ui.bookshelf;

import com.baidu.shucheng91.util.CommonUtils;

class FocusInputRunnable implements Runnable {
    final FileRenameDialog owner;

    FocusInputRunnable(FileRenameDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.nameInput.requestFocus();
        CommonUtils.showSoftInputForced(owner.nameInput);
    }
}
