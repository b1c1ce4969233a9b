/*
 * Handles the action key on the search field's soft keyboard.
 */
package com.baidu.shucheng91.zone;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;
    
    EditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Unspecified, Go and Next return true, which consumes the key so no further handling
        // happens.
        switch (actionId) {
        case EditorInfo.IME_ACTION_UNSPECIFIED :
        case EditorInfo.IME_ACTION_GO :
        case EditorInfo.IME_ACTION_NEXT :
            return true;
        case EditorInfo.IME_ACTION_SEARCH : //搜索键
            // Search clicks the search button only while history is shown and the text is
            // non-empty; otherwise returning false lets default handling run.
            if (activity.showingHistory && !TextUtils.isEmpty(view.getText().toString())) {
                activity.searchButton.performClick();
                return true;
            }
            return false;
        default:
            return false;
        }
    }
}
