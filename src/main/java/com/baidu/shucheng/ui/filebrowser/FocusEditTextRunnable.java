/*
 * Focuses the given edit text and forces the soft keyboard up for it, packaged as a runnable that
 * can be posted to run later.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.widget.EditText;

import com.baidu.shucheng91.util.CommonUtils;

class FocusEditTextRunnable implements Runnable {
    final FileBrowserFragment fragment;
    final EditText editText;

    FocusEditTextRunnable(FileBrowserFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void run() {
        this.editText.requestFocus();
        CommonUtils.showSoftInputForced(this.editText);
    }
}
