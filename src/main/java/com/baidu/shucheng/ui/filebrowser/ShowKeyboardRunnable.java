/*
 * Focuses the fragment's search field and asks the application context's input method manager to
 * show the keyboard for it, with flags 0 rather than forced.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.baidu.shucheng91.ApplicationInit;

class ShowKeyboardRunnable implements Runnable {
    final FileBrowserFragment fragment;

    ShowKeyboardRunnable(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.searchInput.requestFocus();
        ((InputMethodManager) ApplicationInit.appContext.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
                this.fragment.searchInput, 0);
    }
}
