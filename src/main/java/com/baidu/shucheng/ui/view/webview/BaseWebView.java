/*
 * Sets up a WebView for in-app pages: JavaScript, database, DOM storage and app cache, one JS
 * bridge object, and its own client classes. Other clients or bridge objects are refused; they
 * only log a stack trace. Loads and reloads are not run at once but posted as task objects to the
 * view's message queue. The view shares the clearHistory, pageFinished and error flags with
 * BaseWebViewClient. The last scroll position drives a parallax on the top padding: onDraw shifts
 * the content and onTouchEvent shifts touches to match.
 */
package com.baidu.shucheng.ui.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.shucheng.ui.view.scrollview.ScrollChangedListener;
import com.baidu.wx.pagerlib.web.util.WebViewSetup;
import com.nd.android.pandareader.dudu.R;

import java.lang.reflect.Method;

public class BaseWebView extends WebView {
	/**
	 * canScrollHorizontally returns this for every direction, and onInterceptTouchEvent clears it
	 * on any non-move event.
	 */
	private boolean canScrollHorizontally = false;
	private WebViewStateListener stateListener;// page状态监听
	private String defaultUrlData;
	/**
	 * Read by BaseWebViewClient.onPageFinished, which clears the history once and then resets this
	 * flag.
	 */
	boolean clearHistory;// 是否要清空历史记录
	/**
	 * Set true by the client only when the finished URL is the current history entry; each page
	 * start and applyCacheMode clear it.
	 */
	private boolean pageFinished;// 页面加载完成
	private boolean error;
	/**
	 * Last vertical scroll from onScrollChanged; it shrinks the top-padding offset in both drawing
	 * and touch handling.
	 */
	private int scrollY;
	private JsBridgeHost jsBridge;

	/**
	 * Read by applyCacheMode; the initial 0 falls into its default branch.
	 */
	private int targetCacheMode;
	/**
	 * Set once destroy runs, so package code can tell the view has been torn down.
	 */
	boolean destroyed;

	public BaseWebView(Context context) {
		super(context);
		init(context);
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public boolean isClearHistory() {
		return clearHistory;
	}

	public void setClearHistory(boolean clearHistory) {
		this.clearHistory = clearHistory;
	}

	public void setPageFinished(boolean pageFinished) {
		this.pageFinished = pageFinished;
	}

	public boolean isPageFinished() {
		return pageFinished;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean isError() {
		return error;
	}

	@Override
	public void addJavascriptInterface(Object recall, String name) {
		// Only an object implementing JsBridgeContract is registered, and only under a name
		// containing "WXPandaReader"; anything else logs a stack trace and is not added. A null
		// name throws NullPointerException.
		if (recall instanceof JsBridgeContract && name.contains("WXPandaReader")) {
			super.addJavascriptInterface(recall, name);
		} else {
			new IllegalArgumentException(
					"若要修改Js回调接口，请仔细阅读源码，确保不会对其他网页产生影响").printStackTrace();

		}
	}

	String getDefaultUrlData() {
		return defaultUrlData;
	}

	@Override
	public void goBack() {
		super.goBack();
	}

	@Override
	public void goBackOrForward(int steps) {
		super.goBackOrForward(steps);
	}

	@Override
	public void goForward() {
		super.goForward();
	}

	private void init(Context context) {
		configureSettings();
		CookieSyncHelper.getInstance(getContext()).startSync();//cookie类----同步cookie
		try {
			// Reflection reaches a hidden WebView worker thread to install an exception handler on
			// it; where the class or method does not exist, the catch below absorbs the failure.
			Class webViewWorker = Class.forName("android.webkit.WebViewWorker");
			Method mhandler = webViewWorker.getDeclaredMethod("getHandler");
			mhandler.setAccessible(true);
			Handler handler = (Handler) mhandler.invoke(null);
			Looper looper = handler.getLooper();
			Thread workThread  = looper.getThread();
			workThread.setUncaughtExceptionHandler(new SqliteIgnoringExceptionHandler());
		} catch (Exception e) {
			// WebViewWorker不存在于所有系统版本上，忽略
		}
		// Runs after configureSettings has installed the settings, the bridge and the clients.
		WebViewSetup.apply(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int paddingTop = getPaddingTop();
		if (paddingTop > 0) {
			// Example: paddingTop 90 with scrollY 120 gives translateY 40, so content is drawn 50
			// px lower; from scrollY 270 the offset reaches the cap and the content sits at 0.
			float translateY = scrollY / 3.0f;
			if (translateY > paddingTop) {
				translateY = paddingTop;
			}
			canvas.save();
			canvas.translate(0, paddingTop - translateY);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configureSettings() {
		//fix可访问性问题
		fixAccessibilityState(getContext());
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		setFocusableInTouchMode(true);
		//内置WebSettings获取WebView的设置，WebView的很多属性都在此获得并且可以修改
		final WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setAllowContentAccess(true);
		}
		// we store the database in a private location
		webSettings.setDatabaseEnabled(true);
		String dbPath = getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE)
				.getPath();
		webSettings.setDatabasePath(dbPath);
		webSettings.setAllowFileAccess(true);
		setInitialScale(100);
		setDownloadListener(new WebViewDownloadListener(this));
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// DOM storage and an 8 MB app cache in the app's cache directory are turned on only when a
		// cache directory is available.
		if (getContext() != null && getContext().getCacheDir() != null) {
			webSettings.setDomStorageEnabled(true);
			webSettings.setAppCacheMaxSize(8 * 1024 * 1024);//						设置缓存大小
			webSettings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
			webSettings.setAllowFileAccess(true);
			webSettings.setAppCacheEnabled(true);
		}
		// The bridge must exist before setJsCall below, because setJsCall calls setHandler on this
		// field.
		jsBridge = new JsBridgeHost(this);
		addJavascriptInterface(jsBridge, "WXPandaReader");
		setJsCall(new JsCallDispatcher());
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The client receives the top padding in dp, rounded: 150 px at density 3.0 gives 50.5,
		// which the cast truncates to 50.
		setWebViewClient(new BaseWebViewClient(this, (int) (getPaddingTop()
				/ getResources().getDisplayMetrics().density + 0.5f)));
		setWebChromeClient(new BaseWebChromeClient());
	}

	/**
	 * Returns true when the active network is connected. Otherwise it returns true only if some
	 * connected network is of mobile type. A null active network, or an exception from the
	 * manager, gives false.
	 */
	private boolean isNetworkConnected() {
		Context context = getContext();
		Context applicationContext = context.getApplicationContext();
		Object systemService = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) systemService;
		final NetworkInfo net;
		try {
			net = cm.getActiveNetworkInfo();
			if (net == null) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		boolean isNetworkAvailable = false;
		if (net.getState() == NetworkInfo.State.CONNECTED) {
			isNetworkAvailable = true;
		} else {
			final NetworkInfo[] allNet = cm.getAllNetworkInfo();
			if (allNet != null) {
				for (final NetworkInfo aNet : allNet) {
					if (aNet.getState() == NetworkInfo.State.CONNECTED
							&& aNet.getType() == ConnectivityManager.TYPE_MOBILE) {
						return true;
					}
				}
			}
		}
		return isNetworkAvailable;
	}


	@Override
	public void loadUrl(String url) {
		loadUrlTagged(url, false);
	}

	public void loadUrlTagged(String url, boolean clearHistory) {
		// The requested URL is stored as a view tag under R.id.a0. The load itself goes to the
		// message queue, so it runs after any work already queued.
		setTag(R.id.a0, url);
		post(new WebViewLoadRunnable(this, clearHistory, url));
	}

	@Override
	public void reload() {
		// Reload is deferred the same way, through a cache-mode task instead of WebView's own
		// reload.
		post(new CacheModeRunnable(this));
	}

	public void postRunnable(Runnable runnable) {
		post(runnable);
	}

	final void applyCacheMode() {
		// -1 is WebSettings.LOAD_DEFAULT. It stays in place when no explicit mode applies and the
		// network is up.
		int cacheMode = -1;
		// Only LOAD_CACHE_ELSE_NETWORK and LOAD_NO_CACHE are passed through. Any other target
		// becomes LOAD_CACHE_ELSE_NETWORK while offline, so cached pages can still show.
		switch (targetCacheMode) {
			case WebSettings.LOAD_CACHE_ELSE_NETWORK:
			case WebSettings.LOAD_NO_CACHE:
				cacheMode = targetCacheMode;
				break;
			default:
				if (!isNetworkConnected()) {
					cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK;
				}
		}
		WebSettings settings = getSettings();
		if (settings != null) {
			settings.setCacheMode(cacheMode);
		}
		// The next load counts as unfinished until the client confirms completion.
		setPageFinished(false);
	}

	public void setDefaultHomeData(String defaultUrlData) {
		this.defaultUrlData = defaultUrlData;
	}

	/**
	 * Replaces the handler inside the bridge that configureSettings creates just before its own
	 * call here.
	 */
	public void setJsCall(JsCallHandler jsBridge) {
		this.jsBridge.setHandler(jsBridge);
	}

	public void setTargetCacheMode(int targetCacheMode) {
		this.targetCacheMode = targetCacheMode;
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		// Only a BaseWebChromeClient is installed; null or any other client just logs a stack
		// trace.
		if (client instanceof BaseWebChromeClient) {
			super.setWebChromeClient(client);
		} else {
			new IllegalArgumentException(
					"若要修改WebChromeClient，请仔细阅读源码，确保不会对其他网页产生影响").printStackTrace();

		}
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		// Null is accepted and detaches the client; any class other than BaseWebViewClient just
		// logs a stack trace.
		if (client == null || client instanceof BaseWebViewClient) {
			super.setWebViewClient(client);
		} else {
			new IllegalArgumentException(
					"若要修改WebViewClient，请仔细阅读源码，确保不会对其他网页产生影响").printStackTrace();

		}
	}

	public WebViewStateListener getStateListener() {
		return stateListener;
	}

	public void setStateListener(WebViewStateListener stateListener) {
		this.stateListener = stateListener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops loading and blanks the content on removal from a window; any Throwable is logged
		// so detaching does not fail.
		try {
			stopLoading();
			clearView();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!hasFocus()) {
			try {
				requestFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int paddingTop = getPaddingTop();
		if (paddingTop >= 0) {
			// This is integer division: scrollY 130 gives 43, so with paddingTop 90 the event
			// moves up 47 px, close to the 46.7 px shift in onDraw.
			float translateY = scrollY / 3;
			if (translateY > paddingTop) {
				translateY = paddingTop;
			}
			event.offsetLocation(0, translateY - paddingTop);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Any action other than a move, such as a new down, resets the flag, so horizontal
		// scrolling must be enabled again for each gesture.
		if (canScrollHorizontally && ev.getAction() != MotionEvent.ACTION_MOVE) {
			canScrollHorizontally = false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return canScrollHorizontally;
	}

	public void setCanScrollHorizontally(boolean status) {
		this.canScrollHorizontally = status;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		this.scrollY = t;
		if (scrollChangedListener != null) {
			scrollChangedListener.onScrolled(l, t, oldl, oldt);
		}
	}

	private ScrollChangedListener scrollChangedListener;

	public void setScrollChangedListener(ScrollChangedListener runnable) {
		this.scrollChangedListener = runnable;
	}

	@Override
	public void destroy() {
		// Releases the bridge's dispatcher before the flag is set and the WebView is torn down.
		if (jsBridge != null) {
			jsBridge.releaseDispatcher();
		}
		this.destroyed = true;
		super.destroy();
	}

	private void fixAccessibilityState(Context context) {
		int apiLevel = Build.VERSION.SDK_INT;
		try {
			// Acts only on API 17 with a non-null context. There, if accessibility is enabled, it
			// calls the hidden setState(int) with 0 through reflection; any failure is ignored.
			if (apiLevel != Build.VERSION_CODES.JELLY_BEAN_MR1 || context == null) {
				return;
			}
			AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
			if (manager.isEnabled()) {
				Class managerClass = manager.getClass();
				Class[] paramTypes = new Class[1];
				paramTypes[0] = int.class;
				Method setStateMethod = managerClass.getDeclaredMethod("setState", paramTypes);
				setStateMethod.setAccessible(true);
				setStateMethod.invoke(manager, 0);
			}
			return;
		} catch (Throwable ignored) {
		}
	}

	// 供投递的加载/刷新任务绕过本类重写的方法，直接调用WebView的实现
	void superLoadUrl(String url) {
		super.loadUrl(url);
	}

	void superReload() {
		super.reload();
	}

}
