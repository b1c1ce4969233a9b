/*
 * Retry listener that reloads its BindingActivity's binding info whenever the user asks to try
 * again.
 */
package com.baidu.shucheng.ui.account;

import com.baidu.shucheng.ui.common.OnRetryListener;

class BindingCallback implements OnRetryListener {

    final BindingActivity activity;

    BindingCallback(BindingActivity activity) {
        this.activity = activity;
    }

    public void onRetry() {
        this.activity.loadBindingInfo();
    }
}
