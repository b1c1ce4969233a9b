/*
 * Routes clicks on the history fragment's toolbar views by id. The scan button opens the scanner
 * through the host activity, the more-hot-keys button opens a web page, and the clear button wipes
 * saved history and hides the history section.
 */
package com.baidu.shucheng91.zone;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.stats.agent.StatsAgent;

import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

class SearchToolbarClickListener implements View.OnClickListener {
    
    final SearchFragment owner;
    
    SearchToolbarClickListener(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sj:
                FragmentActivity activity = owner.getActivity();
                // Only a host that implements SearchCallback can open the scanner; otherwise the
                // click is ignored.
                if (activity instanceof SearchCallback) {
                    ((SearchCallback) activity).openScanResult();
                }
                break;
            case R.id.sm:
                final FragmentActivity context = owner.getActivity();
                // The stats event and the web page with UrlBuilder2.getAccountUrl() both happen
                // only while the activity is still attached.
                if (!owner.isActivityGone()) {
                    StatsAgent.onEvent(context, "search_more_hot_key_click");
                    CommWebViewActivity.start((Context) context, UrlBuilder2.getAccountUrl());
                }
                break;
            case R.id.sq:
                // Stored history is cleared first. Then the adapter is emptied and refreshed, and
                // the history container and the view with id e2 are hidden, so the screen matches
                // what is stored.
                com.baidu.shucheng91.zone.search.SearchHelper.clearSearchHistory();
                owner.historyAdapter.setData((List) null);
                owner.historyAdapter.notifyDataChanged();
                owner.historyContainer.setVisibility(View.GONE);
                owner.findViewById(R.id.e2).setVisibility(View.GONE);
                break;
            default:
                break;
        
        }
    }

}
