/*
 * Scroll listener on the search result list that asks for more matches once the user scrolls down
 * to the footer row.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final BookSearchPopupMenu owner;

    LoadMoreScrollListener(BookSearchPopupMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // at least a full page of results, the footer is visible and the search is not complete
        if (owner.resultAdapter.getCount() >= 20 &&
                view.getLastVisiblePosition() == owner.resultAdapter.getCount() &&
                !owner.searchEngine.isLoaded() &&
                !owner.loadMoreHandler.hasMessages(1)) {
            // The footer sits at position count, so 20 matches fill positions 0 to 19 and position
            // 20 is the footer. The request fires 800 ms later, and hasMessages(1) blocks
            // duplicate requests meanwhile.
            owner.loadMoreHandler.sendEmptyMessageDelayed(1, 800);
        }
    }
}
