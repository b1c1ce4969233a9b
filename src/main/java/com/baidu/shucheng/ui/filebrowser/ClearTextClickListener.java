/*
 * Click listener that empties the fragment's search input by setting its text to an empty string.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final FileBrowserFragment fragment;

    ClearTextClickListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.searchInput.setText("");
    }
}
