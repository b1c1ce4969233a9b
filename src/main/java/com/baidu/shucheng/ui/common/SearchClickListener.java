/*
 * A click handler that opens the search screen from the web view activity, passing null as the
 * helper's second argument.
 */
package com.baidu.shucheng.ui.common;

import android.view.View;

import com.baidu.shucheng91.zone.search.SearchHelper;

class SearchClickListener implements View.OnClickListener {

    final CommWebViewActivity activity;

    SearchClickListener(CommWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SearchHelper.openSearchActivity(activity, null);
    }
}
