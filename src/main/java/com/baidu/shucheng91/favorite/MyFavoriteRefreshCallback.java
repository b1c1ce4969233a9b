package com.baidu.shucheng91.favorite;

import com.baidu.shucheng.ui.common.OnRetryListener;

/**
 * Retry listener for MyFavoriteActivity: each retry calls its loadData again.
 */
class MyFavoriteRefreshCallback implements OnRetryListener {
    final MyFavoriteActivity activity;

    MyFavoriteRefreshCallback(MyFavoriteActivity myFavoriteActivity) {
        this.activity = myFavoriteActivity;
    }

    @Override
    public void onRetry() {
        this.activity.loadData();
    }
}
