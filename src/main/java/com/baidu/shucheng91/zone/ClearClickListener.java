/*
 * Click handler that empties the search input and hides the activity's waiting indicator.
 */
package com.baidu.shucheng91.zone;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final SearchActivity activity;
    
    ClearClickListener(SearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.setInput("");
        activity.hideWaiting();
    }
}
