package com.baidu.shucheng.ui.main;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.favorite.FavoritesActivity;
import com.baidu.shucheng91.setting.Setting;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.shucheng91.zone.account.LoginManager;
import com.baidu.shucheng91.zone.personal.SignActivity;
import com.nd.android.pandareader.dudu.R;

/**
 * Handles clicks in the personal center by mapping each view id to an analytics event and a
 * destination: the login screen, the sign-in page, settings, favorites, or a web page opened after
 * login. A click is dropped while a BaseActivity host reports isWaiting, or when
 * CommonUtils.isIntervalElapsed(1000) returns false. Most web entries go through the fragment's
 * loginThenOpen helpers. Favorites, messages and binding start a LoginManager login with their own
 * callback classes, which call back through this listener's host. The sign-in id plays an
 * animation whose end listener hides the sign-in layout.
 */
class UserCenterClickListener implements View.OnClickListener {

    final PersonalCenterFragment host;
    UserCenterClickListener(PersonalCenterFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = host.getActivity();
        // The waiting check applies only when the activity is a BaseActivity; any other activity
        // skips it.
        if (activity instanceof BaseActivity) {
            if (((BaseActivity) activity).isWaiting()) {
                return;
            }
        }
        if (CommonUtils.isIntervalElapsed(1000)) {
            switch (view.getId()) {
                case R.id.rk:
                    // Opens the login screen directly, with no prior login check.
                    LoginActivity.start(host.getFragmentActivity());
                    break;
                case R.id.rq:
                    cn.b.b.f.a(host.getFragmentActivity(), "user_sign");
                    // Sign-in needs the network; when offline, toast fy is shown instead of
                    // SignActivity.
                    if (DownloadManager.isNetworkAvailable()) {
                        SignActivity.start(view.getContext(), "529");
                    } else {
                        ToastHelper.showShortResId(R.string.fy);
                    }
                    break;
                case R.id.rm:
                case R.id.s1:
                    // Both ids open the same destination and differ only in the analytics event
                    // recorded.
                    if (view.getId() == R.id.rm) {
                        cn.b.b.f.a(host.getFragmentActivity(), "user_coin");
                    } else {
                        cn.b.b.f.a(host.getFragmentActivity(), "user_recharge");
                    }
                    host.loginThenOpen(UrlBuilder2.withDeviceInfo(null));
                    break;
                case R.id.ro:
                case R.id.oi:
                    // Both ids record the user_gift event and open the same page.
                    cn.b.b.f.a(host.getFragmentActivity(), "user_gift");
                    host.loginThenOpen(UrlBuilder2.getRecommendUrl());
                    break;
                case R.id.rx:
                    cn.b.b.f.a(host.getFragmentActivity(), "user_purchase_record");
                    // Unlike the other entries, this passes a title from string b1 and a second
                    // URL to loginThenOpenWeb.
                    host.loginThenOpenWeb(UrlBuilder2.getHotUrl(), host.getString(R.string.b1), UrlBuilder2.getFeedbackUrl());
                    break;
                case R.id.ry:
                    cn.b.b.f.a(host.getFragmentActivity(), "user_recharge_record");
                    host.loginThenOpen(UrlBuilder2.getVipUrl());
                    break;
                case R.id.rv:
                    cn.b.b.f.a(host.getFragmentActivity(), "user_binding");
                    host.loginThenOpen(UrlBuilder2.getBookshelfUrl());
                    break;
                case R.id.rz:
                    cn.b.b.f.a(host.getFragmentActivity(), "user_ticket_record");
                    host.loginThenOpen(UrlBuilder2.getChargeUrl());
                    break;
                case R.id.s7:
                    cn.b.b.f.a(host.getFragmentActivity(), "user_read_progress");
                    // Opens favorites without any login step.
                    FavoritesActivity.start(view.getContext());
                    break;
                case R.id.s3:
                    cn.b.b.f
                            .a(host.getFragmentActivity(), "user_favorite");
                    FragmentActivity act = host.getFragmentActivity();
                    // Skipped when the fragment has no activity; the callback receives this
                    // activity for its failure path.
                    if (act != null) {
                        LoginManager.getInstance().login(act, new FavoriteLoginCallback(this, act));
                    }
                    break;
                case R.id.sb:
                    cn.b.b.f.a(host.getFragmentActivity(), "user_read_hero");
                    host.loginThenOpen(UrlBuilder2.getRechargeUrl());
                    break;
                case R.id.s4:
                    StatHelper.onEvent(host.getFragmentActivity(), "myMissionCenterClick", "selfCenter", "menu");
                    host.loginThenOpen(UrlBuilder2.getNoticeUrl());
                    break;
                case R.id.s5:
                    // Reuses the local activity variable, and the null check guards the login
                    // call.
                    activity = host.getFragmentActivity();
                    if (activity != null) {
                        LoginManager.getInstance().login(activity, new MessageLoginCallback(this, activity));
                    }
                    break;
                case R.id.s0:
                    host.loginThenOpen(UrlBuilder2.getPayCenterUrl());
                    break;
                case R.id.rw:
                    // Plays animation u on the sign-in layout; AnimationEndListener hides the
                    // layout when the animation finishes.
                    Animation animation = AnimationUtils.loadAnimation(view
                            .getContext(), R.anim.u);
                    animation.setAnimationListener(new AnimationEndListener(this));
                    host.signInLayout.startAnimation(animation);
                    break;
                case R.id.sh:
                    cn.b.b.f
                            .a(host.getFragmentActivity(), "user_setting");
                    // Records both the analytics event and a StatHelper event before opening
                    // settings.
                    StatHelper.onSimpleEvent(ApplicationInit.appContext, "advanceSetting", null);
                    Setting.start(view.getContext());
                    break;
                case R.id.ri:
                    cn.b.b.f.a(host.getFragmentActivity(), "user_head");
                    host.loginThenOpen(UrlBuilder2.getPayUrl());
                    break;
                case R.id.s2:
                    host.loginThenOpen(UrlBuilder2.getVersionUrl());
                    break;
                case R.id.s8:
                    cn.b.b.f.a(host.getFragmentActivity(), "userCenter_redemptionCenterBtn_click");
                    host.loginThenOpen(UrlBuilder2.getOrderUrl());
                    break;
                case R.id.s9:
                    // Passes the fragment's activity field rather than getFragmentActivity;
                    // BindingLoginCallback also reads that field.
                    LoginManager.getInstance().login(host.activity, new BindingLoginCallback(this));
                    break;
                case R.id.sa:
                    host.loginThenOpen(UrlBuilder2.getUpdateUrl());
                    break;
                case R.id.sd:
                case R.id.sc:
                    // Both about ids clear the update badge before opening the page.
                    host.hideUpdateBadge();
                    StatHelper.onEvent(host.getFragmentActivity(), "aboutXMKS", "selfCenter", "menu");
                    cn.b.b.f.a(host.getFragmentActivity(), "user_about");
                    CommWebViewActivity.startWithButton(host.getFragmentActivity(),
                            UrlBuilder2.getSearchUrl(), "");
                    break;
                case R.id.sf:
                    StatHelper.onEvent(host.getFragmentActivity(), "askXMKS", "selfCenter", "menu");
                    cn.b.b.f.a(host.getFragmentActivity(), "user_feedback");
                    CommWebViewActivity.startWithButton(host.getFragmentActivity(),
                            UrlBuilder2.getCategoryUrl(), "");
                    break;
                // Unknown ids are ignored.
                default:
                    break;
            }
        }
    }
}
