/*
 * Retry handler for the book detail screen: clearing isDataLoaded before startLoading lets the
 * activity load its data again.
 */
package com.baidu.shucheng.ui.bookdetail;

import com.baidu.shucheng.ui.common.OnRetryListener;

class ActionClickListener implements OnRetryListener {
    final BaseBookDetailActivity activity;

    ActionClickListener(BaseBookDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onRetry() {
        activity.isDataLoaded = false;
        activity.startLoading();
    }
}
