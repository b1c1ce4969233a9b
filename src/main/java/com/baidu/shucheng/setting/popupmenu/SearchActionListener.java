/*
 * Runs the owner's search when the keyboard's search action fires. Only IME_ACTION_SEARCH is
 * consumed, and other actions return false so the text view handles them normally.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchActionListener implements TextView.OnEditorActionListener {
    final BookSearchPopupMenu owner;

    SearchActionListener(BookSearchPopupMenu owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            owner.doSearch();
            handled = true;
        }
        return handled;
    }
}
