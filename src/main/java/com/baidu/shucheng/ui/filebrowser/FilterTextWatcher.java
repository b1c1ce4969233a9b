/*
 * Extends MaxLengthTextWatcher, whose callbacks run first in each override; after every change the
 * edited text is passed to the fragment's onSearchTextChanged.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.text.Editable;
import android.widget.EditText;

import com.baidu.shucheng91.common.view.MaxLengthTextWatcher;

class FilterTextWatcher extends MaxLengthTextWatcher {
    final FileBrowserFragment fragment;

    public FilterTextWatcher(FileBrowserFragment fragment, EditText mEditText, int maxLength) {
        super(mEditText, maxLength);
        this.fragment = fragment;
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
        // The parent's afterTextChanged runs first, so the fragment receives the text after the
        // parent has handled it.
        super.afterTextChanged(s);
        this.fragment.onSearchTextChanged(s);
    }
}
