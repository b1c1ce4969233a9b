/*
 * Turns a retry into a reload of local messages, passing true to queryLocalMessages.
 */
package com.baidu.shucheng.ui.message;

import com.baidu.shucheng.ui.common.OnRetryListener;

class MessageRefreshCallback implements OnRetryListener {

    final MessageActivity activity;

    MessageRefreshCallback(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.queryLocalMessages(true);
    }
}
