/*
 * WebView that shows HTML ads. The constructor wires in AdWebViewClient and LoggingChromeClient,
 * enables JavaScript and hides scroll bars. loadAd then stores the ad, presenter, container and
 * listener in package fields where those clients can reach them. It loads the ad's extra HTML, or
 * tells the listener when that HTML is empty.
 */
package com.baidu.dq.advertise.ui;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.dq.advertise.info.AdInfo;
import com.baidu.dq.advertise.listener.AdActionHandler;
import com.baidu.dq.advertise.listener.AdEventListener;
import com.baidu.dq.advertise.types.AdSlot;

public class AdWebView extends WebView {
	AdInfo adData;
	AdEventListener adCallback;
	Context context;
	Boolean loaded = false;
	AdActionHandler presenter;

	private WebViewClient viewClient = new AdWebViewClient(this);
	private WebChromeClient chromeClient = new LoggingChromeClient(this);
	public BaseAdView adView;
	AdWebView self;

	/**
	 * This constructor sets up no clients or settings and leaves context and self null.
	 */
	public AdWebView(Context context) {
		super(context);
	}

	public AdWebView(Context context, AdSlot adStyle) {
		super(context);
		this.context = context;
		this.self = this;
		this.setWebViewClient(viewClient);
		this.setWebChromeClient(chromeClient);
		this.setBackgroundColor(Color.WHITE);
		WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
	}

	/**
	 * AdWebView加载广告的方法，广告类型是网页
	 * 
	 * @param result
	 *            广告数据
	 */
	public void loadAd(AdInfo result, AdActionHandler presenter,
			BaseAdView adView, AdEventListener bcAdCallback) {
		this.adData = result;
		this.presenter = presenter;
		this.adView = adView;
		this.adCallback = bcAdCallback;
		// An empty extra counts as no HTML and a null extra throws here; relative links in the
		// HTML resolve against about:blank.
		if (!this.adData.extra.equals("")) {
			this.loadDataWithBaseURL("about:blank", this.adData.extra,
					"text/html", "UTF-8", null);
		} else {
			if (bcAdCallback != null) {
				bcAdCallback.onDismissFailed("代码段html 为空");
			}
		}
	}
}
