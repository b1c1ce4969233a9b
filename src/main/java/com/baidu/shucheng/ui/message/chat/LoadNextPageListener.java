/*
 * Retry handler for the announcement screen that reloads by calling the fragment's loadMessages
 * with true.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.shucheng.ui.common.OnRetryListener;

class LoadNextPageListener implements OnRetryListener {
    final AnnouncementFragment owner;

    LoadNextPageListener(AnnouncementFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry() {
        owner.loadMessages(true);
    }
}
