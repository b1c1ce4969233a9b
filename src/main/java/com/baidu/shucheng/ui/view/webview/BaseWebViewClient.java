/*
 * Tracks page-load state for BaseWebView. Each page start arms a 30-second timeout that runs the
 * error task, and a finish or an error cancels it. A finish that matches the current history entry
 * marks the page done and reports its title to the view's state listener. Errors, whether reported
 * or inferred from the title, record the failing URL, so a later finish of that URL is treated as
 * a failure. Links with schemes other than http and https are handed to other apps through
 * intents.
 */
package com.baidu.shucheng.ui.view.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BaseWebViewClient extends WebViewClient {
	/**
	 * 超时加载
	 **/
	private final int SHOW_ERROR_VIEW = 0;
	/**
	 * 超时加载
	 **/
	private final int REMOVE_ERROR_VIEW = 1;

	/**
	 * Delay in ms before the timeout error task runs if no finish or error arrives first.
	 */
	public static final int TIME_OUT_INTERVAL = 30*1000;
	BaseWebView mBaseWebView;
	Runnable showErrorViewRunnable = new WebViewErrorRunnable(this);
	private Handler handler;
	private String failingUrl;
	/**
	 * Cleared at each page start; while it is set, onPageFinished reports no title and raises no
	 * further error.
	 */
	boolean isInErrorState;
	/**
	 * Top padding in dp from BaseWebView; it stays 0 with the one-argument constructor.
	 */
	private int paddingTop;

	public BaseWebViewClient(BaseWebView baseWebView, int paddingTop) {
		this.mBaseWebView = baseWebView;
		this.paddingTop = paddingTop;
	}

	public BaseWebViewClient(BaseWebView baseWebView) {
		this.mBaseWebView = baseWebView;
	}

	private boolean handlerDefaultHomeData(BaseWebView baseWebView,
	                                       String failingUrl) {
		String defaultUrlData = baseWebView.getDefaultUrlData();
		// Applies only when default data exists and there is no page to go back to. The HTML loads
		// with the failing URL as its base, so relative links resolve against that address.
		if (defaultUrlData != null && !baseWebView.canGoBack()) {
			baseWebView.loadDataWithBaseURL(failingUrl, defaultUrlData,//loadDataWithBaseURL里加载另外资源的url是相对路径
					"text/html", "utf-8", null);
			return true;
		}
		return false;
	}

	/**
	 * 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = true;
		if (url.startsWith("smsto:")) {
			Uri uri = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_SENDTO, uri);
			view.getContext().startActivity(i);
		} else if (url.startsWith("wtai://wp/mc;")) {
			String uri = "tel:" + url.substring(13);
			Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
			view.getContext().startActivity(i);
		} else if (url.startsWith("tel:")) {
			Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			view.getContext().startActivity(i);
		} else if (!url.startsWith("http:") && !url.startsWith("https:")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			try {
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// no installed app handles this scheme (e.g. baiduboxapp: without the Baidu app)
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	/**
	 * 网页加载页面的时候回调这个函数
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		BaseWebView baseWebView = (BaseWebView) view;
		if (handler != null && handler.hasMessages(REMOVE_ERROR_VIEW)) {
			handler.removeMessages(REMOVE_ERROR_VIEW);
		}
		if (mBaseWebView != null) {
			mBaseWebView.setError(false);
			// Cancels the 30-second timeout posted in onPageStarted.
			mBaseWebView.removeCallbacks(showErrorViewRunnable);
		}
		// History is cleared after the new page finishes, so that page becomes the first entry.
		if (baseWebView.isClearHistory()) {
			view.clearHistory();
			baseWebView.setClearHistory(false);
		}
		super.onPageFinished(view, url);

		// Back/Forward Lists
		WebBackForwardList backForwardList = view.copyBackForwardList();

		if (backForwardList != null && backForwardList.getSize() != 0) {
			WebHistoryItem currentItem = backForwardList.getCurrentItem();
			if (currentItem != null) {
				String currentUrl = currentItem.getUrl();
				// Only a finish for the current history entry counts; finishes for other URLs
				// leave pageFinished false.
				if (url != null && currentUrl != null && currentUrl.equals(url)) {
					baseWebView.setPageFinished(true);//得到当前WebView逻辑载入页面完成的状态
					String pageTitle = baseWebView.getTitle();//此方法会获取WebView当前页面的标题，因为一个WebView只负责显示一个页面，所以这时获取的是当前显示页面的标题
					String currentTitle = currentItem.getTitle();//获取历史记录中此页的标题
					// Both titles must match. A title containing a CJK ideograph is accepted only
					// if neither title appears inside the URL.
					if (currentTitle != null && pageTitle != null && pageTitle.equals(currentTitle)
							&& (!currentTitle.matches(".*[\u4e00-\u9FA5].*") || (!url.contains(pageTitle) && !url.contains(currentTitle)))) {
						if (!isInErrorState) {
							WebViewStateListener listener = ((BaseWebView) view).getStateListener();
							// A URL that failed last, or a title recognised as a network-error
							// page, is reported as error -6 (WebViewClient.ERROR_CONNECT) and the
							// title is replaced.
							if (!url.equals(failingUrl) && !WebErrorMessages.isNetworkError(baseWebView.getContext(), currentTitle)) {
								if (listener != null) {
									initHandler(baseWebView);//初始化
									// The error view is removed 200 ms later, unless a new start,
									// finish or error drops the message first.
									handler.sendEmptyMessageDelayed(REMOVE_ERROR_VIEW, 200L);

								}
							} else {
								currentTitle = "网络连接失败";
								if (!isInErrorState) {//判断是否在错误状态
									onReceivedError(baseWebView, -6, "网络连接失败", url);
								}
							}
							if (listener != null) {//webview标题回调
								listener.onTitle(currentTitle);
							}
						}
					}
				}
			}
		}
	}

	private void initHandler(BaseWebView webView) {
		// The handler is created once and bound to the first view passed in.
		if (handler == null) {
			handler = new WebViewMessageHandler(this, webView);
		}
	}

	/**
	 * 网页开始加载的时候回调
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		//没出现错误的时候
		isInErrorState = false;
		((BaseWebView) view).setPageFinished(false);
		if (handler != null && handler.hasMessages(REMOVE_ERROR_VIEW)) {
			handler.removeMessages(REMOVE_ERROR_VIEW);
		}
		if (mBaseWebView != null) {
			mBaseWebView.setError(false);
			mBaseWebView.removeCallbacks(showErrorViewRunnable);
			// 超时加载
			mBaseWebView.postDelayed(showErrorViewRunnable, TIME_OUT_INTERVAL);

		}
		// Restarting the failed URL clears it, so that URL's next finish can count as success.
		if (url.equals(failingUrl)) {
			failingUrl = "";
		}


		super.onPageStarted(view, url, favicon);
	}

	/**
	 * 加载错误的时候会回调，在其中可做错误处理，比如再请求加载一次，或者提示404的错误页面
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
	                            String failingUrl) {
		// Kept for onPageFinished, which treats a later finish of this URL as a failure.
		this.failingUrl = failingUrl;

		if (handler != null && handler.hasMessages(REMOVE_ERROR_VIEW)) {
			handler.removeMessages(REMOVE_ERROR_VIEW);
		}
		// The error task runs at once instead of waiting for the timeout.
		showErrorViewRunnable.run();

		super.onReceivedError(view, errorCode, description, failingUrl);

	}

	/**
	 * 覆盖默认的处理SSL错误(https)
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
	                               SslError error) {
		// Cancelling refuses to load any page that has a certificate error.
		handler.cancel();
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
	                                      HttpAuthHandler handler, String host, String realm) {

		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
		super.onReceivedLoginRequest(view, realm, account, args);
	}

	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg,
	                               Message continueMsg) {
		super.onTooManyRedirects(view, cancelMsg, continueMsg);
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
	                               Message resend) {
		super.onFormResubmission(view, dontResend, resend);
	}

}
