package com.baidu.shucheng91.zone;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes each finished edit of the search input on to the activity, with no length limit.
 */
class LimitlessTextWatcher implements TextWatcher {

    final SearchActivity activity;

    LimitlessTextWatcher(SearchActivity activity) {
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
        activity.onTextChanged(s);
    }
}
