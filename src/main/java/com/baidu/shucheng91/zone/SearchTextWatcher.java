/*
 * Keeps the MaxLengthTextWatcher behavior for the search input and passes the text to the activity
 * after each edit. The beforeTextChanged and onTextChanged overrides only delegate to the parent.
 */
package com.baidu.shucheng91.zone;

import android.text.Editable;
import android.widget.EditText;

import com.baidu.shucheng91.common.view.MaxLengthTextWatcher;

class SearchTextWatcher extends MaxLengthTextWatcher {

    final SearchActivity activity;

    public SearchTextWatcher(SearchActivity activity, EditText editText, int maxNum) {
        super(editText, maxNum);
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        super.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The parent runs first, so its handling of the edit is done before the activity is told.
        super.afterTextChanged(s);
        activity.onTextChanged(s);
    }
}
