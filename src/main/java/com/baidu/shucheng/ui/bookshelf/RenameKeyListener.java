/*
 * Makes Back cancel an edit in progress. On key release while editing, it cancels and consumes the
 * event; otherwise it returns false so the dialog handles Back as usual.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RenameKeyListener implements DialogInterface.OnKeyListener {
    final FileRenameDialog owner;

    RenameKeyListener(FileRenameDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent key) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && key.getAction() == KeyEvent.ACTION_UP && owner.editing) {
            owner.cancelEditing();
            return true;
        }
        return false;
    }
}
