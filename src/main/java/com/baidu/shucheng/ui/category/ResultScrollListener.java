package com.baidu.shucheng.ui.category;

import android.widget.AbsListView;

import com.baidu.shucheng91.common.ToastHelper;

/**
 * Acts only when scrolling stops on the last row. getCount includes the footer, so while it is
 * shown the footer is the last row.
 */
class ResultScrollListener implements AbsListView.OnScrollListener {

    final CategoryResultFragment fragment;

    ResultScrollListener(CategoryResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (fragment.listView.getLastVisiblePosition() == fragment.listView.getCount() - 1) {
                    // Reaching the end with nothing more to load only shows a toast.
                    if (!fragment.hasMore) {
                        ToastHelper.showShort("没有更多");
                    }
                }

                if (fragment.hasMore) {
                    //到底部加载
                    if (fragment.listView.getLastVisiblePosition() == fragment.listView.getCount() - 1) {
                        // Repeat requests are stopped by the pageLoaded flag in
                        // TabPageLoadListener.
                        fragment.loadListener.loadPage();
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
