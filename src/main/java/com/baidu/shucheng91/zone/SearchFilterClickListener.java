/*
 * Handles clicks on the search screen's action button.
 */
package com.baidu.shucheng91.zone;

import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import cn.stats.agent.StatsAgent;

class SearchFilterClickListener implements View.OnClickListener {

    final SearchActivity activity;

    SearchFilterClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aj: {
                // While history is showing, the button runs the search. Otherwise it logs a stats
                // event, drops input focus, hides the keyboard and opens the filter drawer.
                if (activity.showingHistory) {
                    activity.doSearch();
                } else {
                    StatsAgent.onEvent(activity, "search_filter_result_click");
                    if (activity.searchInput != null) {
                        activity.searchInput.clearFocus();
                    }

                    CommonUtils.hideSoftInput(activity.searchInput);
                    activity.setDrawerOpen(true);
                }
                break;
            }


        }
    }
}
