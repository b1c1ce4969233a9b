/*
 * Shows a web page in a BaseWebView with a title bar, pull-to-refresh and a loading spinner,
 * started through the static helpers that put the url and button extras into the intent. onCreate
 * builds the views, hands them to WebRefreshController, loads the url and registers a local
 * receiver for refresh-by-url broadcasts that stays until onDestroy. A second receiver for share
 * callbacks is registered in onStart and removed in onStop, so it is live only while the activity
 * is started; sendShareResult feeds it. Back presses go through handleBack, which offers them to
 * the page, then the web history, and only then finishes.
 */
package com.baidu.shucheng.ui.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.shucheng.api.ServerUrls;
import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.ui.view.webview.BaseWebView;
import com.baidu.shucheng91.SlidingBackActivity;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.view.RefreshGroup;
import com.baidu.shucheng91.share.weibo.ShareData;
import com.baidu.shucheng91.share.weibo.WeiboShare;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.LogUtil2;
import com.baidu.shucheng91.zone.account.LoginManager;
import com.nd.android.pandareader.dudu.R;
import com.tencent.tauth.Tencent;

public class CommWebViewActivity extends SlidingBackActivity {
    /**
     * Static flag, true between onStart and onStop, readable without an instance.
     */
    public static boolean isForeground = false;

    private RefreshGroup refreshGroup;
    BaseWebView webView;
    private TextView titleView;
    private BroadcastReceiver refreshReceiver;
    private BroadcastReceiver notifyReceiver;

    private LinearLayout loadingLayout;

    public static void start(Context context, String url) {
        startWithButton(context, url, null);
    }

    /**
     * An empty or null buttonType becomes "none", which initTitleBar reads as no title button.
     */
    public static void startWithButton(Context context, String url, String buttonType) {
        Intent intent = new Intent(context, CommWebViewActivity.class);
        intent.putExtra("url", url);
        if (TextUtils.isEmpty(buttonType)) {
            buttonType = "none";
        }
        intent.putExtra("button_type", buttonType);
        context.startActivity(intent);
    }

    /**
     * buttonText is stored as given, without the "none" default, so any text other than "none",
     * "close" or "search" appears on the text button; buttonUrl rides along as "button_url".
     */
    public static void startWithButtonAndUrl(
            Context context, String url, String buttonText, String buttonUrl) {
        Intent intent = new Intent(context, CommWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("button_type", buttonText);
        intent.putExtra("button_url", buttonUrl);
        context.startActivity(intent);
    }

    /**
     * Same extras as startWithButton, but the caller gets a result; onResume sets RESULT_OK with
     * the launching intent.
     */
    public static void startForResult(Activity activity, String url, String buttonType, int requestCode) {
        Intent intent = new Intent(activity, CommWebViewActivity.class);
        intent.putExtra("url", url);
        if (TextUtils.isEmpty(buttonType)) {
            buttonType = "none";
        }
        intent.putExtra("button_type", buttonType);
        activity.startActivityForResult(intent, requestCode);
    }

    //登录成功后跳转到某个界面
    public static void loginThenOpen(Activity activity, String url) {
        // Only starts the login; opening the url is left to OpenUrlAfterLogin, passed as
        // LoginManager's callback.
        LoginManager.getInstance().login(activity, new OpenUrlAfterLogin(url, activity));
    }

    public static void openAfterLogin(Activity activity, String url, int requestCode, Bundle bundle) {
        openAfterLoginChecked(activity, url, requestCode, bundle, false);
    }

    public static void openAfterLoginChecked(Activity activity, String url, int requestCode, Bundle bundle, boolean refreshInfo) {
        LoginManager.getInstance().login(activity, new LoginThenOpenForResult(
                activity, url, refreshInfo, bundle, requestCode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pushed before super.onCreate and removed only after super.onDestroy, so the stack covers
        // the whole lifetime.
        CommWebViewActivityStack.push(this);
        super.onCreate(savedInstanceState);
        LogUtil2.debug("" + this);
        setContentView(R.layout.a3);
        mStatusBarSetter.apply();
        initTitleBar();
        refreshGroup = (RefreshGroup) findViewById(R.id.k9);
        View container = findViewById(R.id.ka);
        webView = (BaseWebView) findViewById(R.id.k_);
        // Both receivers are built now but registered later: refreshReceiver at the end of
        // onCreate, notifyReceiver in each onStart.
        refreshReceiver = new RefreshBroadcastReceiver(webView);
        notifyReceiver = new ShareCallbackReceiver(webView);
        // Must run before the controller is built, because loadingLayout is passed to it as the
        // header view it hides on reload.
        initLoadingView();
        final WebRefreshController refreshController =
                new WebRefreshController(webView, titleView, refreshGroup, loadingLayout, container);
        refreshController.setupRefresh();
        if (getIntent() != null) {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                String url = bundle.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    this.webView.loadUrlTagged(url, true);
                }
            }
        }
        registerRefreshReceiver();

        // need_refresh defaults to true. When it is false, MODE_NONE replaces the mode 3 that
        // setupRefresh set.
        boolean refresh = getIntent().getBooleanExtra("need_refresh", true);
        // Stores the "key_refresh_user_info" flag, false by default, as a tag on the web view.
        webView.setTag(R.id.y,getIntent().getBooleanExtra("key_refresh_user_info",false));
        //通过intent设置是否需要刷新
        if (!refresh) {
            refreshGroup.setMode(RefreshGroup.MODE_NONE);
        }
    }


    @Override
    public boolean isBackSlideAllowed() {
        // Sliding back is refused when the intent carries a non-empty "page_charge" extra, on top
        // of the base class's own check.
        Intent intent = getIntent();
        boolean noPageCharge = true;
        if (intent != null) {
            String pageCharge = intent.getStringExtra("page_charge");
            noPageCharge = TextUtils.isEmpty(pageCharge);
        }
        return super.isBackSlideAllowed() && noPageCharge;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here pairs with the unregister in onStop, so each started period registers
        // notifyReceiver once.
        onLoginSuccess();
        isForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
        isForeground = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 10103 a null result on API 23 and above restarts this page with the same url
        // and button_type and closes the current one; below API 23 it is ignored, and the Weibo
        // callback below is skipped in both cases. A non-null result goes to Tencent's handler.
        if (requestCode == 10103) {
            if (data == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent dataIntent = getIntent();
                    if (dataIntent != null && !TextUtils.isEmpty(dataIntent.getStringExtra("url"))) {
                        startWithButton(this, dataIntent.getStringExtra("url"), dataIntent.getStringExtra("button_type"));
                    }
                    finish();
                }
                return;
            } else {
                Tencent.onActivityResultData(requestCode, resultCode, data, new ShareAuthListener(this));
            }
        }
        // Reached for every other request code too, whenever a Weibo SSO handler is set.
        if (WeiboShare.ssoHandler != null) {
            // SSO 授权回调
            WeiboShare.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Listens for "action_notify_cb_server", the action that sendCallback broadcasts.
     */
    private void onLoginSuccess() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_notify_cb_server");
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver, filter);
    }

    /**
     * Does nothing on failure; on success ShareButtonSetup is run through runOnUiThread, so
     * callers on other threads are allowed.
     */
    public void refreshOnUiThread(boolean success) {
        if(success) {
            runOnUiThread(new ShareButtonSetup(this));
        }
    }

    /**
     * Only types "action" and "url" set a title button. An icon url wins over text: the icon is
     * loaded with the main looper and IconPulledCallback applies it; with neither url nor text
     * nothing changes.
     */
    public void handleCallback(String type, String text, String url, String label, String value) {
        if ("action".equals(type) || "url".equals(type)) {
            if (!TextUtils.isEmpty(url)) {
                DrawableLoader loader = new DrawableLoader(Looper.getMainLooper());
                loader.loadDrawable(-1, null, url, 0, 0, new IconPulledCallback(this, value, label, type));
            } else if (!TextUtils.isEmpty(text)) {
                runOnUiThread(new TitleButtonSetup(this, text, value, label, type));
            }
        }
    }

    /** The title button's action: for type "url" open value, for "action" call the page's handler label. */
    static View.OnClickListener createNavClickListener(CommWebViewActivity activity, String value, String label, String type) {
        return new ButtonActionListener(activity, type, value, label);
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.baidu.wx.refresh.by.url");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
    }

    /**
     * A url with a query, P?Q, matches when the current page starts with P and is then loaded in
     * full. A url without a query matches by prefix and either reloads the current page
     * (withOwnUrl) or hands both urls and isPost to LoadUrlWithParams. Work is posted to the
     * view's queue so callers off the UI thread are allowed; a null view or an empty url does
     * nothing.
     */
    public static void reloadIfMatch(BaseWebView webView, String url, boolean withOwnUrl, boolean isPost) {
        if (webView != null) {
            String refreshOrigin = webView.getUrl();
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(refreshOrigin)) {
                if (url.contains("?")) {
                    String newUrl = url.substring(0, url.indexOf("?"));
                    if(refreshOrigin.startsWith(newUrl)) {
                        webView.post(new LoadUrlRunnable(webView,url));
                    }
                } else if(refreshOrigin.startsWith(url)) {
                    if(withOwnUrl) {
                        webView.post(new ReloadRunnable(webView));
                    } else {
                        webView.post(new LoadUrlWithParams(url, refreshOrigin, isPost, webView));
                    }
                }
            }
        }
    }

    /**
     * Both title buttons start INVISIBLE, keeping their space, and at most one is shown: "close"
     * and "search" put an icon on the image button, any other value except "none" becomes the text
     * button's label.
     */
    private void initTitleBar() {
        updateTopView(findViewById(R.id.yv));
        titleView = (TextView) findViewById(R.id.bf);
        String buttonText = getIntent().getStringExtra("button_type");
        ImageButton closeButton = (ImageButton) findViewById(R.id.e9);
        TextView actionButton = (TextView) findViewById(R.id.yw);
        closeButton.setVisibility(View.INVISIBLE);
        actionButton.setVisibility(View.INVISIBLE);
        if(!"none".equals(buttonText)) {
            if ("close".equals(buttonText)) {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setImageResource(R.drawable.cr);
                closeButton.setOnClickListener(new FinishClickListener(this));
            } else if ("search".equals(buttonText)) {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setImageResource(R.drawable.n3);
                closeButton.setOnClickListener(new SearchClickListener(this));
            } else {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(buttonText);
                actionButton.setOnClickListener(new ButtonUrlClickListener(this));
            }
        }
        (findViewById(R.id.dh)).setOnClickListener(new ActionClickListener(this));
    }

    /**
     * A centered indeterminate spinner inside a full-size layout laid over the refresh group's
     * content; it starts GONE, and WebRefreshController hides it again on each reload.
     */
    private void initLoadingView() {
        loadingLayout = new LinearLayout(this);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        layoutParams.gravity = Gravity.CENTER;
        refreshGroup.addView(loadingLayout, layoutParams);

        ProgressBar loadingBar = new ProgressBar(this);
        loadingBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.da));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = params.width = getResources().getDimensionPixelSize(R.dimen.bg);
        params.gravity = Gravity.CENTER;
        loadingLayout.setGravity(Gravity.CENTER);
        loadingLayout.addView(loadingBar, params);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is always consumed here, so the system never finishes the activity directly;
        // handleBack decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    final void handleBack() {
        CommonUtils.hideSoftInput(this);
        // On a page of the app's host that finished loading without error, back is handed to the
        // page's script through the comment:lengthCheck callback instead of navigating; otherwise
        // web history is used, and finish() only when there is none.
        if(webView.getUrl() != null &&
                webView.getUrl().contains(UrlBuilder2.getHostUrl()) &&
                webView.isPageFinished() && !webView.isError()) {
            webView.loadUrl("javascript:$.WX.nativeCallback({\"handleId\":\"comment:lengthCheck\"})");
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        reloadIfNeeded();
        try {
            // WebView.onResume is invoked by reflection; any failure is printed and the rest of
            // onResume still runs.
            Class.forName("android.webkit.WebView").getMethod("onResume", new Class[]{}).invoke(this.webView , new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
        setResultOk();
        if(webView != null && isImmersiveMode()) {
            // In immersive mode ActivityTaskRunnable runs 500 ms later.
            webView.postDelayed(new ActivityTaskRunnable(this), 500);
        }
    }

    private void reloadIfNeeded() {
        if(webView != null) {
            String refreshOrigin = webView.getUrl();
            if(!TextUtils.isEmpty(refreshOrigin)) {
                int idx = refreshOrigin.indexOf("/", refreshOrigin.indexOf("//") + 2);
                // URLs without a path part (e.g. about:blank) are skipped
                if (idx >= 0) {
                    String path = refreshOrigin.substring(idx);
                    // Only pages under ServerUrls.taskCenterPath are reloaded on each resume.
                    if(path.startsWith(ServerUrls.taskCenterPath)) {
                        webView.reload();
                    }
                }
            }
        }
    }

    private void setResultOk() {
        Intent intent =getIntent();
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onDestroy() {
        try {
            LogUtil2.debug("destroy");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the static Weibo share handles, which onActivityResult checks before calling
        // back.
        WeiboShare.ssoHandler = null;
        WeiboShare.shareClient = null;
        if (this.webView != null) {
            // The client is dropped and loading stopped before the view is detached from its
            // parent and destroyed.
            webView.setWebViewClient(null);
            webView.stopLoading();
            ViewParent viewParent = webView.getParent();
            ((ViewGroup) viewParent).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
        CommWebViewActivityStack.remove(this);
    }

    /**
     * Builds the local "action_notify_cb_server" broadcast; only CommWebViewActivity instances
     * between onStart and onStop have notifyReceiver registered to get it.
     */
    private static void sendCallback(Context context, boolean fromServer,
                                     String handlerId, boolean callServer, String opKey) {
        Intent intent = new Intent("action_notify_cb_server");
        intent.putExtra("key_cb_native", fromServer);
        intent.putExtra("key_handle_id", handlerId);
        intent.putExtra("key_cb_server", callServer);
        intent.putExtra("key_cb_op_key", opKey);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendShareResult(Context context, ShareData data) {
        String shareType = data.getChannel();
        String opKey;
        // opKey is the channel plus "&platform=" and the share type, e.g. channel c and type 2
        // give "c&platform=2"; an empty or null channel is passed on unchanged.
        if (!TextUtils.isEmpty(shareType)) {
            opKey = shareType + "&platform=" + data.getShareType();
        } else {
            opKey = shareType;
        }
        sendCallback(context, data.isFromWeb(), data.getTag(), data.isWithLink(), opKey);
    }
}
