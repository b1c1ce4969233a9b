/*
 * Commits the folder name when the keyboard's editor action fires, hiding the keyboard first.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.view.KeyEvent;
import android.widget.TextView;

import com.baidu.shucheng91.util.CommonUtils;

class FolderNameEditorActionListener implements TextView.OnEditorActionListener {

    final FolderEditHelper helper;

    FolderNameEditorActionListener(FolderEditHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME actions such as "done" arrive without a key event
        if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && (actionId == 0 || actionId == 6)) {
            // Runs only for action ids 0 and 6, on key down or with no key event, so a key's up
            // event does not commit a second time.
            CommonUtils.hideSoftInput(v);
            helper.commitRename();
        }
        // Returns true for every action, so the default handling never runs.
        return true;
    }
}
