/*
 * Retry button handler for EmptyStateView; it acts only when CommonUtils.isIntervalElapsed(500)
 * passes and a callback is set.
 */
package com.baidu.shucheng.ui.common;

import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;

class RetryClickListener implements View.OnClickListener {
    final EmptyStateView owner;

    RetryClickListener(EmptyStateView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isIntervalElapsed(500)) {
            if (owner.callback != null) {
                // The loading view is shown before onRetry, so the callback can switch to content,
                // empty or error itself.
                owner.showLoading();
                owner.callback.onRetry();
            }
        }
    }
}
