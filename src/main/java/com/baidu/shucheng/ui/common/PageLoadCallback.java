/*
 * Listens to web view state and drives the controller's shared UI during page loads: the title
 * text, the loading overlay, the header view, and whether pull-to-refresh is enabled. It reads and
 * writes the owner's resetPending and isPaused flags. The delayed HideViewRunnable and
 * ReshowLoadingRunnable tasks work on the same flags.
 */
package com.baidu.shucheng.ui.common;

import android.view.View;

import com.baidu.shucheng.ui.view.webview.WebViewStateListener;

class PageLoadCallback implements WebViewStateListener {

    /**
     * Kept as a single shared instance because removeCallbacks matches by identity, which lets
     * onPageStart cancel it.
     */
    Runnable hideRunnable;
    final WebRefreshController owner;

    PageLoadCallback(WebRefreshController controller) {
        this.owner = controller;
        hideRunnable = new HideLoadingRunnable(this);
    }

    @Override
    public void onTitle(String title) {
        if (owner.titleView != null) {
            owner.titleView.setText(title);
        }
    }

    @Override
    public void onProgress(int progress) {
        // While a pull refresh is running, the header is left alone. Otherwise, a pending reset
        // shows the header again once, hides the hints, and locks pull refresh until the header is
        // hidden.
        if (owner.refreshGroup == null || !owner.refreshGroup.isHeaderRefreshing()) {
            if (owner.resetPending && owner.headerView != null) {
                owner.headerView.setVisibility(View.VISIBLE);
                owner.setHintsVisible(false);
                if (owner.refreshGroup != null) {
                    owner.refreshGroup.setRefreshEnable(false);
                }
                owner.resetPending = false;
            }
        }
        // At 100, a running pull refresh is completed on the refresh group. A normal load instead
        // hides the header 300 ms later.
        if (progress == 100) {
            if (owner.refreshGroup != null && owner.refreshGroup.isHeaderRefreshing()) {
                owner.refreshGroup.onRefreshComplete();
                owner.resetPending = false;
            } else {
                View headerView = owner.headerView;
                if (headerView != null) {
                    scheduleHide(headerView);
                }
            }
        }
    }

    @Override
    public void onPageStart() {
        // isPaused marks a load in progress. ReshowLoadingRunnable shows the hints again only
        // while it is set.
        owner.isPaused = true;
        View progressContainer = owner.containerView;
        if (progressContainer != null) {
            // Cancels a pending hide, so a task left from an earlier load cannot hide this load's
            // overlay.
            progressContainer.removeCallbacks(hideRunnable);
        }
        if (owner.refreshGroup != null) {
            owner.refreshGroup.setRefreshEnable(false);
        }
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
            owner.setHintsVisible(true);
        }
        View headerView = owner.headerView;
        if (headerView != null && headerView.getVisibility() == View.VISIBLE) {
            scheduleHide(headerView);
        }
    }

    private void scheduleHide(View headerView) {
        headerView.postDelayed(new HideViewRunnable(this, headerView), 300);
    }

    /**
     * Pull refresh is re-enabled only if the loading overlay is no longer visible. The header is
     * then hidden, and the hints are shown again after 50 ms if a load is still running. Setting
     * resetPending tells onProgress to bring the header back.
     */
    final void hideView(View headerView) {
        if (owner.containerView != null && owner.containerView.getVisibility() != View.VISIBLE) {
            if (owner.refreshGroup != null) {
                owner.refreshGroup.setRefreshEnable(true);
            }
        } else if (owner.refreshGroup != null) {
            owner.refreshGroup.setRefreshEnable(false);
        }
        headerView.setVisibility(View.GONE);
        headerView.postDelayed(new ReshowLoadingRunnable(this), 50);
        owner.resetPending = true;
    }

    @Override
    public void onPageFinished() {
        // A finished load clears the in-progress flag, unlocks pull refresh and hides the overlay.
        owner.isPaused = false;
        if (owner.refreshGroup != null) {
            owner.refreshGroup.setRefreshEnable(true);
        }
        if (owner.containerView != null) {
            owner.containerView.setVisibility(View.GONE);
        }
    }
}
