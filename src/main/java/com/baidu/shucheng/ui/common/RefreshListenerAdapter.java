package com.baidu.shucheng.ui.common;

import com.baidu.shucheng91.common.view.ConfirmListener;

class RefreshListenerAdapter implements ConfirmListener {

    final WebRefreshController owner;

    RefreshListenerAdapter(WebRefreshController owner) {
        this.owner = owner;
    }

    @Override
    public void onPullOffset(int offset) {
    }

    @Override
    public void onRefresh() {
        owner.reloadWebView();
    }

    @Override
    public void onPullBegin() {
    }
}
