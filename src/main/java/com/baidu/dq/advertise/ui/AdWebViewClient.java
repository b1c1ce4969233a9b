package com.baidu.dq.advertise.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.dq.advertise.download.AdClickHandler;

/**
 * Reports the HTML ad of an {@link AdWebView} as shown once its page has loaded, and a tapped link
 * as a click that the ad's click handler opens.
 */
class AdWebViewClient extends WebViewClient {

	final AdWebView webView;

	AdWebViewClient(AdWebView adWebView) {
		this.webView = adWebView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (!webView.loaded && webView.adData != null) {
			webView.loaded = true;
			if (webView.presenter != null) {
				webView.presenter.reportShow(webView.context, webView.adData);
			}
			if (webView.adCallback != null) {
				webView.adCallback.onShow();
			}
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (webView.adData == null) {
			return false;
		}
		if (webView.presenter != null) {
			webView.presenter.reportClick(webView.context, webView.adData);
		}
		if (webView.adCallback != null) {
			webView.adCallback.onClick();
		}
		webView.adData.title = url;
		new AdClickHandler(webView.context, webView.adView, webView.adData, webView.adCallback).openInWebView();
		return true;
	}
}
