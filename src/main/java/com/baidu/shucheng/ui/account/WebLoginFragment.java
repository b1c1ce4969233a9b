/*
 * Hosts a third-party login page in a web view and reacts when the login-closed local broadcast
 * arrives. The arguments from newInstance carry the page URL and platform name. onViewCreated
 * reads them, loads the URL, adds a centered loading spinner inside the refresh group and hands
 * the views to WebRefreshController. Back presses step back through web history, and when there is
 * none a toast names the platform.
 */
package com.baidu.shucheng.ui.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.shucheng.ui.base.BaseFragment;
import com.baidu.shucheng.ui.common.WebRefreshController;
import com.baidu.shucheng.ui.view.webview.BaseWebView;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ActivityHelper;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.view.RefreshGroup;
import com.nd.android.pandareader.dudu.R;

/***
 * 三方登录
 */
public class WebLoginFragment extends BaseFragment {

    /**
     * Null until parseArguments runs; loadUrl receives whatever the arguments held.
     */
    private String url;
    /**
     * Registered in onCreate() and unregistered in onDestroy(), both times through hostActivity.
     */
    BroadcastReceiver loginReceiver = new LoginReceiver(this);

    private FragmentActivity hostActivity;
    private View rootView;
    private TextView titleView;
    private BaseWebView webView;
    private FrameLayout loadingContainer;
    private RefreshGroup refreshGroup;
    /**
     * Set as the web view's R.id.y tag and used in the back-press toast.
     */
    private String platform;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Cached so that onDestroy() unregisters with the same context that was used to register the
        // receiver.
        hostActivity = getActivity();
        LocalBroadcastManager.getInstance(hostActivity)
                          .registerReceiver(loginReceiver, new IntentFilter("com.nd.android.readerpanda.loginedClose"));
    }

    /**
     * Does nothing if the fragment never had an activity when onCreate() ran.
     */
    final void setResultOk() {
        if (hostActivity != null) {
            hostActivity.setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Kept so that bindViews can look up views after onViewCreated.
        rootView = inflater.inflate(R.layout.e6, group, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The arguments must be parsed before bindViews, which loads url and tags the web view
        // with platform.
        parseArguments();
        bindViews();
    }

    private void parseArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            platform = bundle.getString("extra_platform");
        }
    }

    private void bindViews() {
        View curView = this.rootView;
        titleView = (TextView) curView.findViewById(R.id.bf);
        WebLoginFragment.this.refreshGroup = (RefreshGroup) curView.findViewById(R.id.k9);
        View loadingFailView = curView.findViewById(R.id.ka);
        // The yu view swallows every touch through TouchConsumeListener.
        curView.findViewById(R.id.yu).setOnTouchListener(new TouchConsumeListener(this));
        webView = (BaseWebView) curView.findViewById(R.id.k_);
        webView.loadUrl(url);
        webView.setTag(R.id.y, this.platform);
        // Must run before WebRefreshController is built, because it creates the loadingContainer
        // the controller receives.
        setupLoadingView();
        new WebRefreshController(webView, titleView, refreshGroup, loadingContainer, loadingFailView).setupRefresh();
        // 返回
        View backView = curView.findViewById(R.id.dh);
        ((ImageView) backView).setImageResource(R.drawable.cr);
        backView.setOnClickListener(new BackClickListener(this));
        ImageButton shareBut = (ImageButton) rootView.findViewById(R.id.e9);
        // INVISIBLE hides the share button but keeps the space it takes in the layout.
        shareBut.setVisibility(View.INVISIBLE);
    }

    private void setupLoadingView() {
        Activity activity = null;
        // An instanceof check on a null activity is false, so this works as a null check before
        // ActivityHelper.init.
        if (getActivity() instanceof Activity) {
            activity = getActivity();
        }
        if (activity != null) {
            ActivityHelper.init(getActivity());
        }
        int loadingViewWidth = getResources().getDimensionPixelSize(R.dimen.bg);
        loadingContainer = new FrameLayout(getActivity());
        // -1 is MATCH_PARENT, so the container fills the refresh group.
        FrameLayout.LayoutParams refreshViewParams = new FrameLayout.LayoutParams(-1, -1);
        refreshViewParams.gravity = Gravity.CENTER;
        refreshGroup.addView(loadingContainer, refreshViewParams);

        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.da));
        // Starts as WRAP_CONTENT, then both sides are set to the bg dimension, giving a square
        // spinner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.width = loadingViewWidth;
        params.height = loadingViewWidth;
        params.gravity = Gravity.CENTER;
        loadingContainer.addView(progressBar, params);
        // Starts hidden.
        loadingContainer.setVisibility(View.GONE);
    }

    public boolean handleBackPressed() {
        // With no web view or no history left, the toast names the platform, and a LoginActivity
        // host switches back to its login fragment.
        if (this.webView == null || !this.webView.canGoBack()) {
            ToastHelper.showShort(ApplicationInit.appContext.getString(R.string.o_, this.platform));
            if (activity instanceof LoginActivity) {
                ((LoginActivity) activity).showLoginFragment();
            }
        } else {
            this.webView.goBack();
        }
        // Always true, so the press counts as handled in both branches.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Needs onCreate() to have run first; otherwise hostActivity is null.
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(this.loginReceiver);
    }

    /**
     * The keys match the ones parseArguments reads; either value may be null.
     */
    public static WebLoginFragment newInstance(String url, String platform) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("extra_platform", platform);
        WebLoginFragment loginFragment = new WebLoginFragment();
        loginFragment.setArguments(bundle);
        return loginFragment;
    }
}
