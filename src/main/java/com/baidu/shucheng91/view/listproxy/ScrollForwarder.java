/*
 * Relays both scroll callbacks from the proxy's ListView to the proxy's optional scrollListener,
 * reading the proxy's fields at each event so later assignments take effect without
 * re-registering.
 */
package com.baidu.shucheng91.view.listproxy;

import android.widget.AbsListView;

class ScrollForwarder implements AbsListView.OnScrollListener {
    final EnhancedListViewProxy proxy;

    ScrollForwarder(EnhancedListViewProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (proxy.scrollListener != null) {
            proxy.scrollListener.onScrollStateChanged(absListView, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (proxy.scrollListener != null) {
            proxy.scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Fires on every scroll callback while the last counted row is visible, not just once:
        // total 20, first 15 and visible 5 give 20 >= 20.
        if (proxy.hasFooterView() && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            if (proxy.loadMoreListener != null) {
                proxy.loadMoreListener.onLoadMore();
            }
        }
    }
}
