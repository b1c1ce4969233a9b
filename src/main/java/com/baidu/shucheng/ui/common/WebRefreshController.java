/*
 * Wires a BaseWebView to its RefreshGroup and to the hint and retry views inside containerView.
 * setupRefresh installs PageLoadCallback and RefreshListenerAdapter, which get this controller and
 * its package-visible fields, and the retry button gets a ReloadClickListener.
 */
package com.baidu.shucheng.ui.common;

import android.view.View;
import android.widget.TextView;

import com.baidu.shucheng.ui.view.webview.BaseWebView;
import com.baidu.shucheng91.common.view.RefreshGroup;
import com.nd.android.pandareader.dudu.R;

public class WebRefreshController {
    final BaseWebView webView;
    final TextView titleView;
    final RefreshGroup refreshGroup;
    final View headerView;
    final View containerView;

    private final View retryButton;
    private final View emptyHint;
    private final View errorHint;
    private final View loadHint;

    /**
     * isPaused is volatile so a write on one thread is seen on others; resetPending starts true
     * and reloadWebView sets it again whenever it hides the header.
     */
    volatile boolean isPaused;
    boolean isLoading;
    boolean resetPending = true;

    public WebRefreshController(BaseWebView webView, TextView title,
                                RefreshGroup group, View layout, View container) {
        this.webView = webView;
        this.titleView = title;
        this.refreshGroup = group;
        this.headerView = layout;
        this.containerView = container;
        // R.id.a0p must exist in the container since its listener is set unconditionally; the
        // three hints may be absent, as setHintsVisible checks each for null.
        retryButton = this.containerView.findViewById(R.id.a0p);
        retryButton.setOnClickListener(createRetryListener());
        emptyHint = this.containerView.findViewById(R.id.bb);
        errorHint = this.containerView.findViewById(R.id.a1b);
        loadHint = this.containerView.findViewById(R.id.a1c);
    }

    public void setupRefresh() {
        webView.setStateListener(new PageLoadCallback(this));
        // Refresh starts disabled; CommWebViewActivity may later replace mode 3 with MODE_NONE.
        refreshGroup.setMode(3);
        refreshGroup.setRefreshEnable(false);
        refreshGroup.setOnHeaderViewRefreshListener(new RefreshListenerAdapter(this));
    }

    final void setHintsVisible(boolean visible) {
        if (emptyHint != null) {
            emptyHint.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (errorHint != null) {
            errorHint.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (loadHint != null) {
            loadHint.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (retryButton != null) {
            retryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    final void reloadWebView() {
        if (webView != null) {
            // The loading header is hidden before the reload; without a web view the refresh group
            // is still told the refresh is complete.
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
                resetPending = true;
            }
            webView.reload();
        } else if (refreshGroup != null) {
            refreshGroup.onRefreshComplete();
        }
    }

    public View.OnClickListener createRetryListener() {
        return new ReloadClickListener(this);
    }
}
