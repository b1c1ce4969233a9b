/*
 * Check-change listener for the search result fragment; it returns early when the fragment's
 * activity is gone.
 */
package com.baidu.shucheng91.zone;

import android.widget.CompoundButton;

class FilterCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SearchResultFragment fragment;
    
    FilterCheckListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (fragment.isActivityGone()) {
            return;
        }
    }
}
