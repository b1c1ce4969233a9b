package com.baidu.shucheng.ui.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the field's clear button while the field holds text, and hides it when the field is empty.
 */
class ClearButtonWatcher implements TextWatcher {

    final BaseLoginFragment host;
    final View clearButton;

    ClearButtonWatcher(BaseLoginFragment host, View clearButton) {
        this.host = host;
        this.clearButton = clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
