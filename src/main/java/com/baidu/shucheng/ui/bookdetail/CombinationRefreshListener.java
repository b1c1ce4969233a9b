/*
 * Retry hook: when the user asks to retry, it calls the activity's loadBooks to start the
 * collection load again.
 */
package com.baidu.shucheng.ui.bookdetail;

import com.baidu.shucheng.ui.common.OnRetryListener;

/**
 * Reloads data on user's request
 */

class CombinationRefreshListener implements OnRetryListener {

    private final CombinationBookActivity activity;

    CombinationRefreshListener(CombinationBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.loadBooks();
    }
}
