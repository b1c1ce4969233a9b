/*
 * Binds the user centre layout to the account. onViewCreated finds the name, coin, avatar and
 * badge views, gives every listed id one click listener, registers a UserInfoListener and shows
 * the cached user info at once. Later account changes arrive through that listener as showUserInfo
 * and setAvatar calls. onDestroyView unregisters it. The login helpers run the sign-in flow first
 * and open a web page only after it succeeds.
 */
package com.baidu.shucheng.ui.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng.ui.base.BaseFragment;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.zone.account.LoginCallback;
import com.baidu.shucheng91.zone.account.LoginManager;
import com.nd.android.pandareader.dudu.R;

/**
 * The user centre tab of the home screen: the signed-in user (name, panda coins, avatar), the
 * sign-in hint and the menu rows, each handled by {@link UserCenterClickListener}. Pages that need
 * an account ask for a login first.
 */
public class PersonalCenterFragment extends BaseFragment {

    /**
     * Each id here gets the same UserCenterClickListener, so a new clickable row needs its id
     * added to this list. Ids the layout lacks are skipped at attach time.
     */
    private static final int[] CLICKABLE_IDS = {R.id.rk, R.id.rm, R.id.ri, R.id.oi, R.id.rw, R.id.rq, R.id.s1,
            R.id.ro, R.id.rx, R.id.ry, R.id.rv, R.id.rz, R.id.s7, R.id.s3, R.id.sb, R.id.s4, R.id.s5, R.id.s0,
            R.id.s8, R.id.s9, R.id.sa, R.id.s2, R.id.sh, R.id.sc, R.id.sd, R.id.sf};

    View rootView;
    View signInLayout;
    private TextView nameView;
    private TextView coinView;
    private ImageView avatarView;
    private View updateBadge;
    private UserInfoListener accountListener;

    public static PersonalCenterFragment newInstance() {
        return new PersonalCenterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(R.layout.personal_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        this.nameView = (TextView) view.findViewById(R.id.rk);
        this.coinView = (TextView) view.findViewById(R.id.rm);
        this.avatarView = (ImageView) view.findViewById(R.id.ri);
        this.signInLayout = view.findViewById(R.id.oi);
        this.updateBadge = view.findViewById(R.id.sd);
        UserCenterClickListener listener = new UserCenterClickListener(this);
        for (int id : CLICKABLE_IDS) {
            View v = view.findViewById(id);
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
        this.accountListener = new UserInfoListener(this);
        // Registration comes before the first showUserInfo call, so a change that arrives while
        // the cached info is shown is still delivered.
        AccountManager.getInstance().addListener(this.accountListener);
        showUserInfo(AccountManager.getInstance().getUserInfo());
    }

    @Override
    public void onDestroyView() {
        // accountListener is null if onViewCreated never ran, so there is nothing to remove then.
        if (this.accountListener != null) {
            AccountManager.getInstance().removeListener(this.accountListener);
        }
        super.onDestroyView();
    }

    /** Reloads the account (its listeners then show the new info). */
    public void refresh() {
        // The cached info shows immediately. refresh(false) asks the account manager to reload,
        // and its result comes back through accountListener.
        showUserInfo(AccountManager.getInstance().getUserInfo());
        AccountManager.getInstance().refresh(false);
    }

    /**
     * Opened while the tab showed the update tip: the app's posted notifications are cancelled
     * and the update row gets its badge.
     */
    public void clearNotifications() {
        Activity activity = getFragmentActivity();
        if (activity != null) {
            NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                // cancelAll removes every notification this app has posted, not only an update
                // one.
                nm.cancelAll();
            }
        }
        if (this.updateBadge != null) {
            this.updateBadge.setVisibility(View.VISIBLE);
        }
    }

    void showUserInfo(UserInfoBean userInfo) {
        // nameView is set together with coinView in onViewCreated. Before that the call does
        // nothing, and coinView needs no check of its own.
        if (this.nameView == null) {
            return;
        }
        // A null user, or one with a null or empty user id, counts as signed out and shows the
        // login prompt and the plain coin label.
        if (userInfo == null || userInfo.getUserID() == null || userInfo.getUserID().length() == 0) {
            this.nameView.setText(R.string.pc_login);
            this.coinView.setText(R.string.pc_coin);
        } else {
            String name = userInfo.getNickName();
            // An empty or null nickname falls back to the account name: nickname "" with account
            // "abc" shows "abc".
            this.nameView.setText(name != null && name.length() > 0 ? name : userInfo.getAccount());
            this.coinView.setText(getString(R.string.pc_coin_count, userInfo.getUserPandaCoin()));
        }
    }

    void setAvatar(Drawable drawable) {
        // A null drawable leaves the current avatar in place.
        if (this.avatarView != null && drawable != null) {
            this.avatarView.setImageDrawable(drawable);
        }
    }

    void hideUpdateBadge() {
        if (this.updateBadge != null) {
            this.updateBadge.setVisibility(View.GONE);
        }
    }

    /** Opens url in the web screen once the user is signed in. */
    void loginThenOpen(String url) {
        // Without an attached activity nothing happens. Otherwise WebViewLoginCallback receives
        // the url to open after sign-in.
        Activity activity = getFragmentActivity();
        if (activity != null) {
            LoginManager.getInstance().login(activity, new WebViewLoginCallback(this, activity, url));
        }
    }

    /** Like loginThenOpen, with a title button that opens buttonUrl. */
    void loginThenOpenWeb(final String url, final String buttonText, final String buttonUrl) {
        final Activity activity = getFragmentActivity();
        if (activity == null) {
            return;
        }
        // On success the web screen opens with the extra title button. On failure the cancel flag
        // is not read, and the login screen opens only when the activity is a BaseActivity.
        LoginManager.getInstance().login(activity, new LoginCallback() {
            @Override
            public void logined() {
                CommWebViewActivity.startWithButtonAndUrl(activity, url, buttonText, buttonUrl);
            }

            @Override
            public void loginFail(boolean cancel) {
                if (activity instanceof BaseActivity) {
                    LoginActivity.start(activity);
                }
            }
        });
    }
}
