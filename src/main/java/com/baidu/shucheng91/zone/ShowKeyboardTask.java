/*
 * Gives the search activity's input field focus and asks the input method service to show the soft
 * keyboard for it, as a Runnable that can be posted to run later.
 */
package com.baidu.shucheng91.zone;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Focuses the search input and opens the soft keyboard for it.
 */
class ShowKeyboardTask implements Runnable {

    final SearchActivity activity;

    ShowKeyboardTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Nothing happens when the field is not set or the activity is closing, so no keyboard
        // comes up for a screen that is going away.
        if (activity.searchInput == null || activity.isFinishing()) {
            return;
        }
        activity.searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(activity.searchInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
