/*
 * Starts a load-more on the owning LoadMoreController when the list reaches its bottom, or its top
 * when autoLoadEnabled is false.
 */
package com.baidu.shucheng.ui.common;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final LoadMoreController owner;

    LoadMoreScrollListener(LoadMoreController owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean creteria;
        if(owner.autoLoadEnabled) {
            //向下加载点
            creteria = firstVisibleItem + visibleItemCount >= totalItemCount;
        } else {
            //向上加载点
            creteria = firstVisibleItem == 0;
        }
        // loading is set before onLoadMore so later scroll events don't fire again until the owner
        // clears it; e.g. first 10, visible 5, total 15 meets the bottom test since 15 >= 15.
        if(!owner.loading && totalItemCount > 0 && creteria) {
            if(owner.adapter.hasLoadMore()) {
                owner.loading = true;
                owner.onLoadMore();
            }
        }
    }
}
