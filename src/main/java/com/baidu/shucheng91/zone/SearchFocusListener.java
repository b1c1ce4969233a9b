/*
 * Acts only on focus loss and uses the view passed to the callback; the activity reference is
 * stored but not read here.
 */
package com.baidu.shucheng91.zone;

import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;

/**
 * Hides the soft keyboard when the view loses focus
 */
class SearchFocusListener implements View.OnFocusChangeListener {

    final SearchActivity activity;

    SearchFocusListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            CommonUtils.hideSoftInput(v);
        }
    }
}
