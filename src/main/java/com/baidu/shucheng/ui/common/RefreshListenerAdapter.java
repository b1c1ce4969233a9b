/*
 * Connects the refresh group's confirm callback to the controller. Only a confirmed pull reloads
 * the web view; both onAction variants do nothing.
 */
package com.baidu.shucheng.ui.common;

import com.baidu.shucheng91.common.view.ConfirmListener;

class RefreshListenerAdapter implements ConfirmListener {

    final WebRefreshController owner;

    RefreshListenerAdapter(WebRefreshController owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(int offset) {
    }

    @Override
    public void onConfirm() {
        owner.reloadWebView();
    }

    @Override
    public void onAction() {
    }
}
