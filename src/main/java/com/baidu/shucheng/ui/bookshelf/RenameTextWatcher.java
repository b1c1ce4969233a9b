/*
 * Toggles the rename dialog's clear button after every edit of the field. The button is visible
 * while the text is non-empty and invisible when it is empty.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the rename field's clear button only while the field holds text.
 */
class RenameTextWatcher implements TextWatcher {
    final FileRenameDialog dialog;

    RenameTextWatcher(FileRenameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The update is skipped when the dialog has no clear button.
        if (dialog.clearButton != null) {
            // INVISIBLE keeps the button's space, so the field's width does not jump as text is
            // typed or cleared.
            dialog.clearButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
