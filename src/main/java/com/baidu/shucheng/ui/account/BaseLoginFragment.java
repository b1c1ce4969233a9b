/*
 * Abstract base for the login and register screens that binds the shared logo, hint, captcha and
 * submit views, checks phone, code, password and captcha input, and sends login requests through
 * AccountRequests. Attaching calls sendCode, and SmsCodeCallback then shows or hides the captcha
 * area; on success it reloads the image into logo through startAuthFlow and AvatarLoadCallback.
 * Login and register share one LoginCallback, which toasts failures or finishes the login.
 * Subclasses supply the layout, their own listeners and views, and the submit and link actions,
 * which onViewCreated calls after the common views are bound.
 */
package com.baidu.shucheng.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

/***
 * 登录基类
 */
public abstract class BaseLoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Injected through setDataLoader and handed to every AccountRequests call, including the one
     * onAttach makes through sendCode.
     */
    protected DataLoader dataLoader;

    /**
     * Filled by getHostActivity with the first non-null getActivity() result and kept from then
     * on.
     */
    private FragmentActivity hostActivity;

    private Button submitButton;

    /**
     * SmsCodeCallback switches its visibility, and that visibility decides whether checkCaptcha
     * demands a value.
     */
    private View captchaLayout;  //验证码区域视图

    /**
     * Its text is sent as the captcha value by both login and register.
     */
    private EditText passwordInput;

    /**
     * Package-visible so AvatarLoadCallback can set the image startAuthFlow loads; clicking it
     * reloads that image when online.
     */
    ImageView logo;

    private TextView hintView;

    /**
     * startAuthFlow creates one on the main looper when none was injected.
     */
    protected DrawableLoader drawableLoader;

    /**
     * One callback instance serves both login and register requests.
     */
    private LoadCallback<BdwxResponse> smsCallback = new LoginCallback(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass layout must contain every view id findViews looks up, or the casts and
        // listener calls fail.
        return inflater.inflate(layoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The common views are bound first so the subclass hooks can already use them.
        findViews(view);
        initListeners(view);
        initViews(view);
    }

    private void findViews(View fragmentView) {
        logo = (ImageView) fragmentView.findViewById(R.id.q0);
        hintView = (TextView) fragmentView.findViewById(R.id.q2);
        captchaLayout = fragmentView.findViewById(R.id.py);

        passwordInput = (EditText) fragmentView.findViewById(R.id.pz);

        submitButton = (Button) fragmentView.findViewById(R.id.q1);

        // All three views report to this fragment's onClick, which tells them apart by id.
        logo.setOnClickListener(this);
        hintView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    protected abstract void initViews(View fragmentView);

    protected abstract void initListeners(View fragmentView);

    protected abstract int layoutResId();

    public void onClick(View view) {
        // The click is ignored unless CommonUtils.isIntervalElapsed(1000) returns true, which
        // throttles quick repeated taps.
        if (CommonUtils.isIntervalElapsed(1000)) {
            switch (view.getId()) {
                case R.id.q0:
                    if(checkNetwork()) {
                        startAuthFlow();
                    }
                    break;
                case R.id.q1: //登录、注册
                    onSubmit();
                    break;
                case R.id.q2:
                    onLinkClick();
                    break;
                default:

            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The code request goes out as soon as the fragment attaches, with whatever dataLoader is
        // set at that moment.
        sendCode();
    }

    protected abstract void onSubmit();

    protected abstract void onLinkClick();


    public void setDataLoader(DataLoader dataLoader) {
        this.dataLoader = dataLoader;
    }

    public void setDrawableLoader(DrawableLoader drawableLoader) {
        this.drawableLoader = drawableLoader;
    }

    /**
     * Expects the first entry of getFragmentManager().getFragments() to be an AccountFragment; anything else throws
     * ClassCastException. mode must not be null. Only "register" uses R.string.to for the button;
     * every other mode uses R.string.o7.
     */
    protected void setMode(String mode) {
        ((AccountFragment) getFragmentManager().getFragments().get(
                0)).switchPage(mode);
        if (mode.equals("register")) {
            submitButton.setText(getResources().getText(
                    R.string.to));
        } else {
            submitButton.setText(getResources()
                                                    .getText(R.string.o7));

        }
    }

    /**
     * The delete view empties and refocuses the field; the watcher gets the delete view so it can
     * react as the text changes.
     */
    protected void bindClearButton(EditText editText,
                                   View delView) {
        delView.setOnClickListener(new ClearTextListener(this, editText));
        editText.addTextChangedListener(new ClearButtonWatcher(this, delView));
    }

    // 判断任务正常
    protected boolean checkNetwork() {
        // Returns false with no toast when the activity is missing or finishing, false with a
        // toast when offline, and true only when both checks pass.
        boolean networkAvailable = false;
        if (!isActivityGone()) {
            if (!DownloadManager.isNetworkAvailable()) {
                ToastHelper.showShortResId(R.string.fy);
            } else {
                networkAvailable = true;
            }
        }
        return networkAvailable;
    }

    protected boolean validatePassword(String password) {
        // Accepts 6 to 20 characters inclusive: null or empty gives the rd toast, 5 or 21
        // characters give the re toast, and 6 passes.
        boolean valid = false;
        if (TextUtils.isEmpty(password)) {
            ToastHelper.showShortResId(R.string.rd);
        } else if (password.length() < 6 || password.length() > 20) {
            ToastHelper.showShortResId(R.string.re);
        } else {
            valid = true;
        }
        return valid;
    }

    protected boolean checkNotEmpty(String str) {
        // Null or empty input shows a toast and returns false; anything else passes.
        boolean valid = true;
        if (TextUtils.isEmpty(str)) {
            ToastHelper.showShortResId(R.string.y);
            valid = false;
        }
        return valid;
    }

    protected boolean checkCaptcha(String captcha) {
        boolean valid = true;
        // An empty captcha fails only while the captcha area is visible; once it is gone, empty
        // input passes.
        if ((captchaLayout.getVisibility() == View.VISIBLE)
                && TextUtils.isEmpty(captcha)) {
            ToastHelper.showShortResId(R.string.a0n);
            valid = false;
        }
        return valid;
    }

    private boolean checkCode(String code) {
        boolean valid = true;
        // Null or empty code shows the xf toast and fails.
        if (TextUtils.isEmpty(code)) {
            ToastHelper.showShortResId(R.string.xf);
            valid = false;
        }
        return valid;
    }

    protected boolean checkPhone(String phone) {
        boolean valid = false;
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.showShortResId(R.string.rz);
        } else if (!phone
                                .matches("(13[0-9]|14[1|3|5|7]|15[0-9]|17[0|1|3|5|6|7|8]|18[0-9])\\d{8}")) {
            ToastHelper.showShortResId(R.string.ry);
        } else {
            valid = true;
        }
        return valid;
    }

    private boolean isActivityGone() {
        // Treated as gone when there is no activity or the activity is finishing.
        if (getHostActivity() == null
                || getHostActivity().isFinishing()) {
            return true;
        } else {
            return false;
        }
    }

    public FragmentActivity getHostActivity() {
        // While getActivity() is null, nothing is cached and the next call tries again.
        if (this.hostActivity == null) {
            this.hostActivity = getActivity();
        }
        return this.hostActivity;
    }

    public final void runOnUi(Runnable runnable) {
        // The runnable is dropped when no activity has been cached and getActivity() is null.
        if (getHostActivity() != null) {
            getHostActivity().runOnUiThread(runnable);
        }
    }

    protected void sendCode() {
        // Uses the current type key; SmsCodeCallback shows the captcha and reloads its image on
        // code 0, or hides it on 10000. It runs on attach and again after every failed login.
        AccountRequests.requestPasswordReset(getTypeKey(), dataLoader, new SmsCodeCallback(this));
    }

    // 清除缓存后重新加载验证码图片
    void startAuthFlow() {
        // The URL comes from the type key, so the register page uses the smslogin URL.
        String detailUrl = UrlBuilder.getTypeDetailUrl(getTypeKey());
        if (this.drawableLoader == null) {
            this.drawableLoader = new DrawableLoader(Looper.getMainLooper());
        }
        DrawableLoader drawableRequest = this.drawableLoader;
        String cacheKey = this.drawableLoader.getCacheKey(null, detailUrl);
        String cachePath = this.drawableLoader.getCachePath(null, detailUrl);
        // The cached copy is removed first so the load fetches a new image instead of reusing the
        // old one.
        drawableRequest.removeCachedDrawable(cachePath, cacheKey);
        this.drawableLoader
                .loadDrawable(-1, null, detailUrl, 0, 0, new AvatarLoadCallback(this));
    }

    protected void login(String phone, String code) {
        if(checkNetwork()) {
            // Login and register both read the captcha from passwordInput.
            String captcha = this.passwordInput.getText().toString();
            // The checks run left to right and stop at the first failure, so only one toast
            // appears: code, then phone, then captcha.
            if (checkCode(code) && checkPhone(phone) && checkCaptcha(captcha)) {
                CommonUtils.hideKeyboard(getActivity());
                // Shows a non-cancelable waiting dialog, which LoginCallback or
                // LoginSuccessRunnable hides later.
                toggleWaiting(false, 0);
                AccountRequests.requestLogin(phone, code, captcha, dataLoader, smsCallback);
            }
        }
    }

    protected void register(String account, String password) {
        if(checkNetwork()) {
            String captcha = this.passwordInput.getText().toString();
            // Same short-circuit order: account, then password length, then captcha.
            if (checkNotEmpty(account)
                    && validatePassword(password)
                    && checkCaptcha(captcha)) {
                CommonUtils.hideKeyboard(getActivity());
                // If requestEncryptedLogin throws, the dialog is hidden, the code state is
                // refreshed and a generic error is toasted, the same steps LoginCallback takes on
                // failure.
                try {
                    toggleWaiting(false, 0);
                    AccountRequests.requestEncryptedLogin(account, password, captcha,
                                                          dataLoader, smsCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    hideWaiting();
                    sendCode();
                    ToastHelper.showShort(getString(R.string.ob,
                                                                          new Object[]{""}));
                }
            }
        }
    }


    // 隐藏验证码
    void hideCaptcha() {
        this.captchaLayout.setVisibility(View.GONE);
    }

    // 显示验证码
    void showCaptcha() {
        this.captchaLayout.setVisibility(View.VISIBLE);
    }

    protected String getTypeKey() {
        // The register page maps to "smslogin"; any other page name, including null, comes back
        // unchanged, so "login" stays "login".
        if ("register".equals(AccountFragment.currentPage)) {
            return "smslogin";
        }
        return AccountFragment.currentPage;
    }

    public void refreshHost() {
        ((AccountFragment) getFragmentManager().getFragments().get(0)).setResultOk();
    }

    //切换到 “正在登录”提示框
    public void toggleWaiting(boolean cancelable, int flag) {
        FragmentActivity fragmentActivity = this.getHostActivity();
        // Hosts that are not a BaseActivity show no dialog and the call does nothing.
        if(fragmentActivity instanceof BaseActivity) {
            ((BaseActivity) fragmentActivity).showWaiting(cancelable, flag);
        }
    }

    public void hideWaiting() {
        FragmentActivity fragmentActivity = this.getHostActivity();
        if(fragmentActivity instanceof BaseActivity) {
            ((BaseActivity) fragmentActivity).hideWaiting();
        }
    }

}
