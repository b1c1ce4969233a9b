/*
 * Handles taps on keyword tags in the history fragment. After hiding the keyboard, the tapped
 * history entry or hot keyword is copied into the activity's input and a search is started through
 * SearchCallback. The id of the tapped FlowLayout tells which list the tag came from.
 */
package com.baidu.shucheng91.zone;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.stats.agent.StatsAgent;

import com.baidu.netprotocol.SearchHotKeyBean.SearchHotKey;
import com.baidu.shucheng.ui.view.flowlayout.FlowLayout;
import com.baidu.shucheng.ui.view.flowlayout.OnTagClickListener;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class SearchTagClickListener implements OnTagClickListener {
    
    final SearchFragment owner;
    
    SearchTagClickListener(SearchFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        FragmentActivity activity = owner.getActivity();
        CommonUtils.hideSoftInput(activity.findViewById(R.id.a1j));
        
        if (owner.isActivityGone()) {
            // Returns false, leaving the tap unhandled, once the fragment has left its activity.
            return false;
        }
        
        final SearchCallback host = owner.hostCallback;
        
        final int id = parent.getId();
        if (id  == R.id.sr) {
            StatsAgent.onEvent(owner.getActivity(), "search_last_key_click");            
            if (host != null) {
                String keyword = owner.historyAdapter.getItem(position);
                // setInput comes before clickSearch, so the input already holds the tag's text
                // when the search is triggered.
                host.setInput(keyword);
                host.clickSearch();
            }
        } else if (id == R.id.sn) {
            StatsAgent.onEvent(owner.getActivity(), "search_hot_key_click");
            if (host != null) {
                SearchHotKey key = owner.hotKeyAdapter.getItem(position);
                host.setInput(key.getText());
                host.clickSearch();
            }
        }
        
        // Also returns true for a parent with any other id, even though nothing was done.
        return true;
    }
    
}
