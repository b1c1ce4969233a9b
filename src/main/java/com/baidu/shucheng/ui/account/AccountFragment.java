/*
 * Hosts the login screen. It swaps an SMS-code page and a login page into one container, and its
 * buttons start weixin, QQ or Weibo authorization. Each platform reports back through a local
 * broadcast, which LoginStateReceiver hands to handleLoginResult. That method stores the
 * credentials on the matching ThirdPartyPlatform constant and sends a bind or login request
 * through netHandler. A zero response code logs the user in through UserSession, sets the activity
 * result to OK and notifies a LoginFinishListener host; every other outcome shows a toast. The
 * key_binding argument switches the flow into bind mode, which changes the request URL and
 * rewrites every toast.
 */
package com.baidu.shucheng.ui.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netprotocol.UserLoginBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.base.BaseFragment;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.share.qq.QqShare;
import com.baidu.shucheng91.share.weibo.WeiboShare;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.wechat.WXAvailability;
import com.baidu.shucheng91.wechat.WeChatShareHelper;
import com.nd.android.pandareader.dudu.R;

public class AccountFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The back button, wired to onClick; a tap goes to onBack, which finishes the host activity.
     */
    protected View backView;
    private TextView titleView;

    private View rootView;

    private FragmentManager fragmentManager;
    /**
     * The PhoneRegisterFragment shown while currentPage is smslogin; loginFragment is the one
     * shown for login.
     */
    private PhoneRegisterFragment smsFragment;
    private SmsLoginFragment loginFragment;

    /**
     * Static, so every AccountFragment shares one value and it outlives this instance; it holds
     * smslogin, login or register as set by showInitialPage and switchPage.
     */
    public static String currentPage;

    /**
     * Set through setNetHandler and setTaskHandler, which must be called before onViewCreated.
     * showInitialPage hands both loaders to the child fragments at that point, and
     * loginWithPlatform later sends its request through netHandler.
     */
    public DataLoader netHandler;
    public DrawableLoader taskHandler;

    private FragmentActivity hostActivity;
    /**
     * Kept in a field so the QqShare instance stays referenced after onThirdPartyLogin returns.
     */
    private QqShare shareHandler;

    /**
     * True when the fragment arguments carry key_binding. It chooses the bind URL in
     * loginWithPlatform and triggers the text replacement in every toast.
     */
    boolean isBinding = false;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.cg, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindViews must run before anything calls switchPage, because switchPage writes to
        // titleView.
        bindViews(view);

        registerReceiver();

        showInitialPage();
    }

    private void showInitialPage() {
        fragmentManager = getFragmentManager();

        smsFragment = new PhoneRegisterFragment();
        loginFragment = new SmsLoginFragment();
        smsFragment.setDataLoader(netHandler);
        smsFragment.setDrawableLoader(taskHandler);

        loginFragment = new SmsLoginFragment();
        loginFragment.setDataLoader(netHandler);
        loginFragment.setDrawableLoader(taskHandler);

        // The first page is always the SMS page, and the title is left as the layout sets it.
        currentPage = "smslogin";
        fragmentManager.beginTransaction()
                .replace(R.id.r_, smsFragment, null)
                .commit();
    }

    /**
     * Replaces the container's fragment only when the page really changes, then always records
     * targetPage, even an unknown one. Going to login from any other page slides in loginFragment.
     * Going to smslogin does the same only when the current page is neither smslogin nor register.
     * Going to register changes only the title and leaves the fragment in place. Example:
     * currentPage register, target smslogin: no branch matches, so only currentPage becomes
     * smslogin and the title stays.
     */
    public void switchPage(String targetPage) {
        if (targetPage.equals("smslogin") && !"smslogin".equals(currentPage)
                && !"register".equals(currentPage)) {
            titleView.setText(R.string.o9);
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.a4,
                            R.anim.ac)
                    .replace(R.id.r_, smsFragment, null)
                    .commit();
            CommonUtils.hideSoftInput(getActivity());
        } else if (targetPage.equals("login") && !"login".equals(currentPage)) {
            titleView.setText(R.string.o8);
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.a6,
                            R.anim.aa)
                    .replace(R.id.r_, loginFragment, null)
                    .commit();
            CommonUtils.hideSoftInput(getActivity());
        } else if (targetPage.equals("register")) {
            titleView.setText(R.string.tn);
        }

        currentPage = targetPage;
    }

    /**
     * Wires the back button and the four entry buttons to onClick and tints the four entry
     * buttons; titleView is kept for switchPage.
     */
    protected void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.bf);

        backView = view.findViewById(R.id.ou);
        backView.setOnClickListener(this);

        View phoneLogin = view.findViewById(R.id.rb);
        View thirdPartyLogin = view.findViewById(R.id.rc);
        View weiboLogin = view.findViewById(R.id.rd);
        View onlyBuy = view.findViewById(R.id.re);

        phoneLogin.setOnClickListener(this);
        thirdPartyLogin.setOnClickListener(this);
        weiboLogin.setOnClickListener(this);
        onlyBuy.setOnClickListener(this);

        CommonUtils.tintView(phoneLogin);
        CommonUtils.tintView(thirdPartyLogin);
        CommonUtils.tintView(weiboLogin);
        CommonUtils.tintView(onlyBuy);
    }

    /**
     * isBinding is read here, before any login broadcast can arrive. The activity is kept in
     * hostActivity so onDestroy() unregisters on the same instance.
     */
    protected void registerReceiver() {
        // Arguments are optional; without them isBinding stays false and the plain login flow is
        // used.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isBinding = bundle.getBoolean("key_binding");
        }
        IntentFilter filter = new IntentFilter("com.nd.android.pandareader.login");
        hostActivity = getActivity();
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(loginReceiver, filter);
    }

    /**
     * Created together with the fragment, so it already exists when registerReceiver registers it
     * and when onDestroy unregisters it.
     */
    BroadcastReceiver loginReceiver = new LoginStateReceiver(this);

    @Override
    public void onClick(View v) {
        // Drops the tap whenever CommonUtils.isIntervalElapsed(1000) returns false, which
        // throttles rapid repeated taps on every button.
        if (!CommonUtils.isIntervalElapsed(1000)) {
            return;
        }

        switch (v.getId()) {
            case R.id.ou:
                onBack();
                break;
            case R.id.rb:
                onPhoneLogin();
                break;
            case R.id.rc:
                onThirdPartyLogin();
                break;
            case R.id.rd:
                onWeiboLogin();
                break;
            case R.id.re:
                CommonUtils.hideSoftInput(getActivity());
                // Only a LoginActivity host can open the purchase web page; for any other host the
                // case falls through to default and nothing happens.
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity)
                            .showWebLoginFragment(
                                    UrlBuilder2.getPurchaseUrl(),
                                    activity.getString(R.string.ly));
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Starts weixin login through WeChatShareHelper. If weixin is not installed it shows a toast
     * and sends nothing.
     */
    public void onPhoneLogin() {
        if (isReadyToLogin()) {
            CommonUtils.hideSoftInput(getActivity());

            if (!WXAvailability.getInstance().isInstalled()) {
                ToastHelper.showShortResId(R.string.of);
                return;
            }

            WeChatShareHelper.newInstance(getActivity()).login();
        }
    }

    /**
     * Starts QQ login; without QQ installed it shows a toast and returns.
     */
    public void onThirdPartyLogin() {
        if (isReadyToLogin()) {
            CommonUtils.hideSoftInput(getActivity());

            if (!QqShare.isQqInstalled(getActivity())) {
                ToastHelper.showShortResId(R.string.oe);
                return;
            }

            shareHandler = QqShare.create(getActivity());
            shareHandler.login();
        }
    }

    /**
     * Starts Weibo authorization. Unlike the other two paths it does no install check.
     */
    public void onWeiboLogin() {
        if (isReadyToLogin()) {
            CommonUtils.hideSoftInput(getActivity());

            WeiboShare.authorize(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // hostActivity is null only if registerReceiver() never ran.
        if (hostActivity != null) {
            LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(loginReceiver);
        }
    }

    /**
     * Reads platform and status from the broadcast, defaulting both to -1. Any status other than 1
     * goes to showLoginError. On status 1 the credentials are copied from the extras onto the
     * shared enum constant just before loginWithPlatform reads them: 1 stores a weixin code, 2 a
     * QQ token and open id, 3 a Weibo token and uid. Any other platform id with status 1 is
     * ignored.
     */
    void handleLoginResult(Intent intent) {
        if (intent == null) {
            return;
        }

        int platform = intent.getIntExtra("extra_platform", -1);
        int status = intent.getIntExtra("extra_status", -1);
        if (status != 1) {
            showLoginError(platform, status);
            return;
        }

        switch (platform) {
            case 1:
                ThirdPartyPlatform weixin = ThirdPartyPlatform.weixin;
                weixin.setCode(intent.getStringExtra("extra_code"));
                loginWithPlatform(weixin, 1,
                        ApplicationInit.appContext.getString(
                                R.string.a19));
                break;
            case 2:
                ThirdPartyPlatform qq = ThirdPartyPlatform.qq;
                qq.setTokenAndOpenId(intent.getStringExtra("extra_token"),
                        intent.getStringExtra("extra_open_id"));
                loginWithPlatform(qq, 2,
                        ApplicationInit.appContext.getString(
                                R.string.sv));
                break;
            case 3:
                ThirdPartyPlatform weibo = ThirdPartyPlatform.weibo;
                weibo.setTokenAndUid(intent.getStringExtra("extra_token"),
                        intent.getStringExtra("extra_uid"));
                loginWithPlatform(weibo, 3,
                        ApplicationInit.appContext.getString(
                                R.string.a17));
                break;
        }
    }

    /**
     * Hides the waiting dialog first. The toast is shown only while the fragment is attached,
     * because Fragment.getString needs its context. Status 2, 3 or 4 picks a message with the
     * platform name filled in; any other status leaves the hint empty.
     */
    private void showLoginError(int platform, int status) {
        hideWaitingDialog();

        if (isAdded()) {
            String platformName = platformName(platform);
            String hint = "";
            switch (status) {
                case 2:
                    hint = getString(R.string.ob, platformName);
                    break;
                case 3:
                    hint = getString(R.string.o_, platformName);
                    break;
                case 4:
                    hint = getString(R.string.oa, platformName);
                    break;
            }
            // In bind mode every occurrence of the R.string.o7 text is replaced with the
            // R.string.c1 text. The same replacement is repeated in every toast this class builds.
            if (isBinding) {
                hint = hint.replace(
                        ApplicationInit.appContext.getString(
                                R.string.o7),
                        ApplicationInit.appContext.getString(R.string.c1));
            }
            ToastHelper.showShort(hint);
        }
    }

    /**
     * Uses the application context, so it works even while the fragment is detached. It maps ids
     * 1, 2 and 3 to a label; any other id yields an empty label.
     */
    private String platformName(int platform) {
        String platformName = "";
        switch (platform) {
            case 1:
                platformName = ApplicationInit.appContext.getString(
                        R.string.a19);
                break;
            case 2:
                platformName = ApplicationInit.appContext
                        .getString(R.string.sv);
                break;
            case 3:
                platformName = ApplicationInit.appContext.getString(
                        R.string.a17);
                break;

        }
        return platformName;
    }

    /**
     * Maps the server code to a message. 10002 has its own text with no platform name; 11001 to
     * 11003 each name the platform. Anything else falls back to the general failure text that
     * onError also uses, including -1 for a missing response. Unlike showLoginError it needs no
     * isAdded check, since it only uses the application context.
     */
    private void showBindError(int platform, int code) {
        hideWaitingDialog();

        String platformName = platformName(platform);
        String hint;
        switch (code) {
            case 10002:
                hint = ApplicationInit.appContext.getString(
                        R.string.c5);
                break;
            case 11001:
                hint = ApplicationInit.appContext.getString(R.string.od, platformName);
                break;
            case 11002:
                hint = ApplicationInit.appContext.getString(R.string.oc, platformName);
                break;
            case 11003:
                hint = ApplicationInit.appContext.getString(R.string.x, platformName);
                break;
            default:
                hint = ApplicationInit.appContext.getString(R.string.ob, platformName);
        }
        if (isBinding) {
            hint = hint.replace(
                    ApplicationInit.appContext.getString(
                            R.string.o7),
                    ApplicationInit.appContext.getString(R.string.c1));
        }
        ToastHelper.showShort(hint);
    }

    /**
     * platformId and platformLabel are final so the anonymous callback can use them in its
     * messages.
     */
    private void loginWithPlatform(ThirdPartyPlatform platform, final int platformId,
                                   final String platformLabel) {
        // The URL depends on isBinding and on the credentials stored on the platform constant, so
        // handleLoginResult must set them first.
        String requestUrl = UrlBuilder.getBindUrl(isBinding, platform);
        netHandler.loadAsync(RequestType.ACT, 0, requestUrl, BdwxResponse.class,
                null, null, new LoadCallback() {

            @Override
            public void onError(int id, int code, LoadExtra extra) {
                hideWaitingDialog();

                String hint = ApplicationInit.appContext.getString(R.string.ob,
                        platformLabel);
                if (isBinding) {
                    hint = hint.replace(
                            ApplicationInit.appContext.getString(R.string.o7),
                            ApplicationInit.appContext.getString(
                                    R.string.c1));
                }
                ToastHelper.showShort(hint);
            }

            @Override
            public void onPulled(int requestId, Object info, LoadExtra extra) {
                handleResult(requestId, (BdwxResponse) info, extra);
            }

            // Code 0 means success. A null response keeps code at -1 and, like any non-zero code,
            // ends in showBindError.
            public void handleResult(int id, final BdwxResponse response,
                                     LoadExtra extra) {
                int code = -1;
                if (response != null) {
                    code = response.getCode();
                    if (code == 0) {
                        TaskExecutor.execute(new Runnable() {

                            @Override
                            public void run() {
                                // UserSession.login runs on the TaskExecutor task; the dialog,
                                // toast and result work that follow are posted back through
                                // runOnUi.
                                UserSession.login(UserLoginBean.getIns(response.getResult()));
                                runOnUi(new Runnable() {

                                    @Override
                                    public void run() {
                                        hideWaitingDialog();

                                        String hint = ApplicationInit.appContext
                                                .getString(R.string.ok, platformLabel);
                                        if (isBinding) {
                                            hint = hint.replace(
                                                    ApplicationInit.appContext.getString(
                                                            R.string.o7),
                                                    ApplicationInit.appContext.getString(
                                                                    R.string.c1));
                                        }
                                        ToastHelper.showShort(hint);
                                        // The result is set before the host is told, so it is
                                        // already in place if the host finishes in onLoginSuccess.
                                        setResultOk();

                                        if (getActivity() instanceof LoginFinishListener) {
                                            ((LoginFinishListener) getActivity()).onLoginSuccess();
                                        }
                                    }
                                });
                            }
                        });
                        // Without this return the success path would also fall through to
                        // showBindError.
                        return;
                    }
                }
                showBindError(platformId, code);
            }
        }, true);
    }

    /**
     * Always finishes the host activity and returns false.
     */
    protected boolean onBack() {
        finishActivity();
        return false;
    }

    /**
     * Every login button checks this first. It returns false silently when the activity is gone,
     * false with a toast when there is no network, and true otherwise.
     */
    protected boolean isReadyToLogin() {
        if (isActivityGone()) {
            return false;
        }
        boolean networkAvailable = DownloadManager.isNetworkAvailable();
        if (!networkAvailable) {
            ToastHelper.showShortResId(R.string.fy);
            return false;
        } else {
            return true;
        }
    }

    /**
     * getActivity can be null once the fragment is detached, and this is called from an async
     * callback, hence the check.
     */
    public void setResultOk() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
        }
    }

    public void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Must be called before the view is created for the child fragments to receive the loader.
     */
    public void setNetHandler(DataLoader netHandler) {
        this.netHandler = netHandler;
    }

    public void setTaskHandler(DrawableLoader taskHandler) {
        this.taskHandler = taskHandler;
    }
}
