package com.baidu.dq.advertise.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The dq ad SDK's in-app browser (missing from its sources here; a plain stand-in): a web view with a progress bar and
 * a close button, laid over the ad's window to show the landing page.
 */
public class AdBrowserView extends LinearLayout {

    private static AdBrowserView instance;

    final ProgressBar progressBar;
    private final WebView webView;

    private AdBrowserView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(new AdClickListener(this));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient(this));
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public static AdBrowserView getInstance(Context context) {
        if (instance == null || instance.getContext() != context) {
            instance = new AdBrowserView(context);
        }
        return instance;
    }

    /** Opens url over the window that holds the ad view. */
    public void loadUrl(String url, BaseAdView container) {
        ViewGroup root = (ViewGroup) container.getRootView();
        if (getParent() == null) {
            root.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        progressBar.setProgress(0);
        webView.loadUrl(url);
    }

    public void close() {
        webView.stopLoading();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
