package com.baidu.shucheng91.share;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes the share text's remaining-length counter after every edit (message 1095).
 */
class ShareTextWatcher implements TextWatcher {

    final ShareActivity activity;

    ShareTextWatcher(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.handler.sendEmptyMessage(1095);
    }
}
