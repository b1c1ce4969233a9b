/*
 * A reload button handler. When the click interval has passed and a web view exists, it hides the
 * header, marks the controller as loading and reloads the page.
 */
package com.baidu.shucheng.ui.common;

import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;

class ReloadClickListener implements View.OnClickListener {

    final WebRefreshController owner;

    ReloadClickListener(WebRefreshController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isIntervalElapsed(1000) && owner.webView != null) {
            View headerView = owner.headerView;
            // resetPending is set only when the header is hidden, so that onProgress later shows
            // the header again.
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
                owner.resetPending = true;
            }
            owner.isLoading = true;
            owner.webView.reload();
        }
    }
}
