/*
 * Empty-state retry handler that reruns queryLatest(true), which shows the waiting dialog when no
 * visible rows are stored.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.shucheng.ui.common.OnRetryListener;

class RetryListener implements OnRetryListener {
    RetryListener(NotificationFragment owner) {
        this.owner = owner;
    }

    final NotificationFragment owner;

    @Override
    public void onRetry() {
        owner.queryLatest(true);
    }
}
