/*
 * Chrome client for AdWebView that keeps a reference to its view and leaves progress handling to
 * the default behavior.
 */
package com.baidu.dq.advertise.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class LoggingChromeClient extends WebChromeClient {

	final AdWebView webView;

	LoggingChromeClient(AdWebView adWebView) {
		this.webView = adWebView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}
}
