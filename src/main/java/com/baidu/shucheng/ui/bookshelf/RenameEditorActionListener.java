/*
 * Lets the keyboard's Done action commit the rename and returns true to consume it. Any other
 * action returns false so the field's default handling still runs.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class RenameEditorActionListener implements TextView.OnEditorActionListener {
    final FileRenameDialog owner;

    RenameEditorActionListener(FileRenameDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            owner.commitRename();
            return true;
        }
        return false;
    }
}
