/*
 * Records a search-button click event when the tab strip reports selection of index 5; other
 * indices and every reselection are ignored.
 */
package com.baidu.shucheng.ui.main;

import com.baidu.pagerlib.TabSelectionListener;
import cn.stats.agent.StatsAgent;

class SearchTabListener implements TabSelectionListener {

    final BookStoreFragment fragment;

    SearchTabListener(BookStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(int tabIndex) {
        if (tabIndex == 5) {
            StatsAgent.onEvent(fragment.getFragmentActivity(), "bookStore_searchBtn_click");
        }
    }

    @Override
    public void onTabReselected(int tabIndex) {
        // nop
    }
}
