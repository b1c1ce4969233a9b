/*
 * Confirm listener whose only work is on confirm, which reloads local messages by passing false to
 * queryLocalMessages; both onAction variants do nothing.
 */
package com.baidu.shucheng.ui.message;

import com.baidu.shucheng91.common.view.ConfirmListener;

class MessageLoadMoreListener implements ConfirmListener {

    final MessageActivity activity;

    MessageLoadMoreListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {

    }

    @Override
    public void onAction(int i) {

    }

    @Override
    public void onConfirm() {
        activity.queryLocalMessages(false);
    }
}
