package com.baidu.shucheng91;

import android.view.inputmethod.InputMethodManager;

/**
 * Tries again to hide the soft input of the sliding screen.
 */
class HideSoftInputTask implements Runnable {
    final SlidingBackActivity activity;
    final InputMethodManager manager;

    HideSoftInputTask(SlidingBackActivity activity, InputMethodManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public void run() {
        this.activity.hideSoftInput(this.manager);
    }
}
