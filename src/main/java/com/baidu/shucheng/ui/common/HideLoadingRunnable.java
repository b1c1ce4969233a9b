/*
 * Hides the controller's loading overlay when run, but only if the overlay is visible.
 * PageLoadCallback holds one instance and cancels pending runs of it when a page starts loading.
 */
package com.baidu.shucheng.ui.common;

import android.view.View;

class HideLoadingRunnable implements Runnable {

    final PageLoadCallback listener;

    HideLoadingRunnable(PageLoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        View progressContainer = listener.owner.containerView;
        if (progressContainer != null && progressContainer.getVisibility() == View.VISIBLE) {
            progressContainer.setVisibility(View.GONE);
        }
    }
}
