/*
 * Chrome client that copies each page-load progress value, 0 to 100, into the owning
 * AdBrowserView's progress bar.
 */
package com.baidu.dq.advertise.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

	final AdBrowserView owner;

	ProgressChromeClient(AdBrowserView adBrowserView) {
		this.owner = adBrowserView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		owner.progressBar.setProgress(newProgress);
	}

}
