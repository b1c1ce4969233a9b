package com.baidu.shucheng.ui.filebrowser;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes each finished edit of the search input on to the fragment, with no length limit.
 */
class SearchTextWatcher implements TextWatcher {

    final FileBrowserFragment fragment;

    SearchTextWatcher(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.onSearchTextChanged(s);
    }
}
