/*
 * Pull-refresh listener whose confirm step reruns the fragment's server sync through
 * queryLatest(false), so no waiting dialog appears; both action callbacks do nothing.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.shucheng91.common.view.ConfirmListener;

class RefreshListener implements ConfirmListener {
    RefreshListener(NotificationFragment owner) {
        this.owner = owner;
    }

    final NotificationFragment owner;

    @Override
    public void onAction() {
    }

    @Override
    public void onAction(int step) {
    }

    @Override
    public void onConfirm() {
        owner.queryLatest(false);
    }
}
