/*
 * Callback that EmptyStateView's retry button runs after switching to the loading view.
 */
package com.baidu.shucheng.ui.common;

public interface OnRetryListener {
    void onRetry();
}
