/*
 * Shows the daily sign-in flow as one of two full-screen dialogs over an activity that finishes
 * when its dialog closes. onCreate reads the account's sign-in flag and opens either the unsigned
 * dialog (showSignDialog) or the signed dialog (showSignedDialog). The unsigned dialog fills five
 * reward slots through getSignInfo and dealWithSignInfo. Its button posts the sign-in, caches the
 * returned SignBean in the static mSignBean, records the day and swaps to the signed dialog. The
 * signed dialog lists recommended books and a reminder toggle whose state is kept in SettingPrefs
 * and synced with the server. Most clicks go through mOnClickListenr, which relies on each view's
 * tag holding its dialog.
 */
package com.baidu.shucheng91.zone.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.stats.agent.StatsAgent;

import com.baidu.netprotocol.SignBean;
import com.baidu.netprotocol.SignInfoBean;
import com.baidu.netprotocol.UserConfigBean;
import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.dialog.FullScreenDialog;
import com.baidu.shucheng.ui.account.AccountListenerAdapter;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng.ui.bookdetail.BookDetailActivity;
import com.baidu.shucheng.ui.bookdetail.FullShowListView;
import com.baidu.shucheng.ui.bookdetail.OnItemClickListener;
import com.baidu.shucheng.ui.common.BaseListAdapter;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.common.ViewHolder;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng.ui.view.framelayout.SignStateFrameLayout;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableCallback;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.home.AdConfig;
import com.baidu.shucheng91.home.SignReminder;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.shucheng91.zone.account.LoginCallback;
import com.baidu.shucheng91.zone.account.LoginManager;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 签到页面
 */
public class SignActivity extends BaseActivity {

    /**
     * JSON in the shape SignInfoBean.getIns parses. showSignDialog renders it while no user is
     * logged in, giving a daily gift of 30 and five slots whose rewards run from 30 to 70.
     */
    public static final String DEFAULT_SIGN_RESPONSE = "{\"count\":0,\"today\":false,\"yesterday\":0,\"dayGift\":30," +
            "\"list\":[{\"num\":30,\"title\":\"今天\"},{\"num\":40,\"title\":\"明天\"},{\"num\":50,\"title\":\"未签\"}," +
            "{\"num\":60,\"title\":\"未签\"},{\"num\":70,\"title\":\"未签\"}]}";

    /**
     * 用户信息文件
     */
    public static final String SP_USER_INFO = "sp_user_info";
    /**
     * 上次记录签到日期的关键字
     */
    public static final String LAST_RECORD_DAY = "last_record_day";

    /**
     * Loads the cover images for the rows built by getRecommendBookAdapter.
     */
    DrawableLoader drawablePullover = new DrawableLoader();
    /**
     * Carries every network request made here: sign info, the sign-in itself, the recommendation
     * fetch, and pulling and uploading the reminder state.
     */
    DataLoader dataPullover = new DataLoader();
    /**
     * 签到后弹出的弹窗
     */
    private FullScreenDialog mSignedDialog;
    /**
     * 屏幕密度
     */
    private float mDensity;

    /**
     * Computed once in onCreate and passed to CommonUtils.setHorizontalPadding for the row of
     * slots in one dialog and the book row in the other.
     */
    private int mDialogWidth;
    /**
     * 服务器推荐书籍的数据
     */
    static SignBean mSignBean;

    /**
     * Shared by both dialogs, so cancelling either one also finishes the activity rather than
     * leaving it open with nothing shown.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
            finishBySuper();
        }
    };

    /**
     * 点击事件
     */
    View.OnClickListener mOnClickListenr = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            //防止按钮被快速点击的保护
            if (!CommonUtils.isIntervalElapsed(1000)) {
                return;
            }

            switch (v.getId()) {
                // Handles the sign button from showSignDialog. Its listener is removed before the
                // request so repeated taps cannot post a second sign-in. Every failure path,
                // including a thrown exception, puts mOnClickListenr back.
                case R.id.ob:
                    StatsAgent.onEvent(SignActivity.this, "sign_button_click");
                    v.setOnClickListener(null);
                    dataPullover.loadAsync(RequestType.QT, 7001, UrlBuilder.getLoginTokenUrl(), BdwxResponse.class, null, null, new LoadCallback<BdwxResponse>() {
                        @Override
                        public void onError(int what, int statusCode, LoadExtra extra) {
                            ToastHelper.showShortResId(R.string.wz);
                            v.setOnClickListener(mOnClickListenr);
                        }

                        @Override
                        public void onPulled(int what, BdwxResponse response, LoadExtra extra) {
                            try {
                                // Success needs code 0, a non-null result, and a result that
                                // SignBean.getIns can parse. Anything else shows the same error
                                // toast.
                                if (response.getCode() == 0 && response.getResult() != null) {
                                    SignBean signBean = SignBean.getIns(response.getResult());
                                    if (signBean != null) {
                                        mSignBean = signBean;
                                        AccountManager.getInstance().refresh(true);
                                        ToastHelper.showShort(response.getMsg());
                                        // The button's plain tag is the unsigned dialog set in
                                        // showSignDialog. It is closed before the signed dialog
                                        // opens.
                                        if (v.getTag() instanceof Dialog) {
                                            Dialog dialog = (Dialog) v.getTag();
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }

                                        //砖石赠送数量
                                        Object tag = v.getTag(R.id.y);
                                        // The gift amount is the keyed tag that dealWithSignInfo
                                        // stored on this button. It stays 0 when sign info never
                                        // loaded, for example after getSignInfo reached onError.
                                        int num = 0;
                                        if (tag != null) {
                                            num = (int) tag;
                                        }

                                        recordSignDay();
                                        showSignedDialog(true, signBean.getBookList(), num);
                                    } else {
                                        ToastHelper.showShortResId(R.string.wz);
                                        v.setOnClickListener(mOnClickListenr);
                                    }
                                } else {
                                    ToastHelper.showShortResId(R.string.wz);
                                    v.setOnClickListener(mOnClickListenr);
                                }
                            } catch (Exception e) {
                                Logger.e(e);
                                v.setOnClickListener(mOnClickListenr);
                            }
                        }
                    }, true);
                    break;
                // Close actions: the view's tag is the dialog it belongs to, so that dialog is
                // dismissed before the activity finishes.
                case R.id.oc:
                case R.id.o4:
                case R.id.od:
                    Object tag = v.getTag();
                    if (tag instanceof Dialog) {
                        Dialog dialog = (Dialog) tag;
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    finishBySuper();
                    break;
                case R.id.oi:
                    // Both branches require a login before opening a web page. They then call
                    // dismissSignedDialog, which also finishes this activity.
                    if (AdConfig.isShowTaskCenter()) {
                        StatHelper.recordEvent(SignActivity.this, "toMissionCenterClick", "signPage", "link");
                        loginUrl(UrlBuilder2.getNoticeUrl());
                    } else {
                        StatsAgent.onEvent(SignActivity.this, "sign_mine_tiket_click");
                        LoginManager.getInstance().login(SignActivity.this, new LoginCallback() {

                            @Override
                            public void loginFail(boolean isCanceled) {
                                LoginActivity.start(SignActivity.this);
                            }

                            @Override
                            public void logined() {
                                CommWebViewActivity.startWithButton(SignActivity.this, UrlBuilder2.getRecommendUrl(), "");
                            }
                        });
                    }
                    dismissSignedDialog();
                    break;

                case R.id.oh:
                    StatsAgent.onEvent(SignActivity.this, "sign_alarm_click");
                    // The selection flips at once. enable is true unless the stored state is 1, so
                    // both -1 (unknown) and 2 (off) request switching on. uploadSignAlarmState
                    // sets the final selection and the stored state only after the server accepts.
                    v.setSelected(!v.isSelected());
                    boolean enable = SettingPrefs.getSignAlarmState() == 1 ? false : true;
                    uploadSignAlarmState(v, enable);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        StatHelper.recordEvent(this, "signPage", null);
        // Passing 0 and 0 turns off the transition animation, so only the dialog appears to open.
        overridePendingTransition(0, 0);

        mDensity = getResources().getDisplayMetrics().density;

        // The dialog content width is the screen width minus 60dp. If the conversion gives 180
        // pixels on a 1080-pixel screen, the width is 900.
        mDialogWidth = com.nd.android.pandareaderlib.util.CommonUtils.getScreenWidth(this) - CommonUtils.dpToPxRounded(60.0F);

        UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();

        // A null user info is treated as not signed in, so the unsigned dialog is shown.
        if (userInfo != null && userInfo.isSignIn()) {

            List<SignBean.BookListBean> beanList = null;
            int num = 0;
            // mSignBean is static, so a result from an earlier sign-in in this process is reused.
            // When it is null, beanList stays null and showSignedDialog fetches the books itself.
            if (mSignBean != null) {
                beanList = mSignBean.getBookList();
                num = mSignBean.getGiftamount();
            }
            showSignedDialog(false, beanList, num);
        } else {
            //显示第一套弹窗
            showSignDialog();
        }
    }

    /**
     * Builds the unsigned dialog. Its root view, sign button and close button are all tagged with
     * the dialog so mOnClickListenr can dismiss it.
     */
    private void showSignDialog() {

        StatsAgent.onEvent(this, "sign_dialog_start");

        final View view = getLayoutInflater().inflate(R.layout.c0, null);
        final FullScreenDialog signDialog = new FullScreenDialog(SignActivity.this) {
            @Override
            public View getCustomView() {
                return view;
            }
        };
        view.setOnClickListener(mOnClickListenr);
        view.setTag(signDialog);
        signDialog.setOnCancelListener(cancelListener);
        signDialog.show();

        final TextView rewardDesc = (TextView) view.findViewById(R.id.o5);
        final Button button = (Button) view.findViewById(R.id.ob);
        button.setTag(signDialog);
        button.setOnClickListener(mOnClickListenr);
        View closeButton = view.findViewById(R.id.oc);
        closeButton.setTag(signDialog);
        closeButton.setOnClickListener(mOnClickListenr);

        View buttonGroup = view.findViewById(R.id.o6);
        // The count of 5 matches the five slot layouts below.
        CommonUtils.setHorizontalPadding(buttonGroup, getResources().getDimensionPixelSize(R.dimen.bh), mDialogWidth,
                CommonUtils.dpToPxRounded(40.0F), 5);

        // Slots are filled by index in dealWithSignInfo, so the server list is expected to hold at
        // most five entries.
        final SignStateFrameLayout[] layouts = new SignStateFrameLayout[5];
        layouts[0] = (SignStateFrameLayout) view.findViewById(R.id.o7);
        layouts[1] = (SignStateFrameLayout) view.findViewById(R.id.o8);

        layouts[2] = (SignStateFrameLayout) view.findViewById(R.id.o9);
        layouts[3] = (SignStateFrameLayout) view.findViewById(R.id.o_);
        layouts[4] = (SignStateFrameLayout) view.findViewById(R.id.oa);

        // A logged-in user gets real sign data. A logged-out user sees DEFAULT_SIGN_RESPONSE and a
        // button that opens the login page.
        if (UserSession.isLoggedIn()) {
            //已经登录，请求签到数据
            getSignInfo(rewardDesc, button, layouts);
        } else {
            //先添加监听设置按钮状态
            listener = new AccountListenerAdapter() {
                @Override
                public void onUserInfoChange(UserInfoBean bean) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reacts only to a non-null user, such as after the login page
                            // returns. The listener removes itself first, so later changes do not
                            // rebuild the dialog. A user already signed in today goes straight to
                            // the signed dialog with no book list, which makes showSignedDialog
                            // fetch one. Otherwise getSignInfo replaces the default data and
                            // restores the real sign handler.
                            if (bean != null) {
                                AccountManager.getInstance().removeListener(SignActivity.this.listener);
                                if (bean.isSignIn()) {
                                    signDialog.dismiss();
                                    showSignedDialog(false, null, 0);
                                } else {
                                    button.setText(R.string.fh);
                                    getSignInfo(rewardDesc, button, layouts);
                                }
                            }
                        }
                    });
                }
            };
            // onDestroy removes this listener if the activity ends before a user arrives.
            AccountManager.getInstance().addListener(listener);
            button.setText(R.string.oh);

            dealWithSignInfo(DEFAULT_SIGN_RESPONSE, button, rewardDesc, layouts);

            // Until getSignInfo's callbacks replace it, this listener makes the button open the
            // login page instead of signing in.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.start(SignActivity.this);
                }
            });
        }

    }

    /**
     * 获取签到信息
     */
    final void getSignInfo(final TextView rewardDesc, final Button button, final SignStateFrameLayout[] layouts) {

        // Both callbacks reset the button to mOnClickListenr, so the sign button works even when
        // the data fails to load. A non-zero code or a parse exception leaves the slots and text
        // as they were.
        String url = UrlBuilder.getFeedbackUrl();
        dataPullover.loadAsync(RequestType.ACT, 7001, url, BdwxResponse.class, null, null, new LoadCallback<BdwxResponse>() {
            @Override
            public void onError(int tag, int errorCode, LoadExtra extra) {
                button.setOnClickListener(mOnClickListenr);
            }

            @Override
            public void onPulled(int tag, BdwxResponse response, LoadExtra extra) {
                try {
                    if (response.getCode() == 0) {
                        String result = response.getResult();
                        dealWithSignInfo(result, button, rewardDesc, layouts);
                    }
                } catch (Exception e) {
                    Logger.e("" + e.getMessage());
                }

                button.setOnClickListener(mOnClickListenr);
            }
        }, true);
    }

    /**
     * 处理签到的数据
     */
    final void dealWithSignInfo(String result, View button, TextView rewardDesc, SignStateFrameLayout[] layouts) {
        // A null parse result leaves the dialog untouched. Otherwise the reward text is styled and
        // each slot is given a state.
        SignInfoBean signInfoBean = SignInfoBean.getIns(result);
        //服务器推荐签到的数据
        if (signInfoBean != null) {
            // Stored on the button so the sign-in click can pass the gift amount to
            // showSignedDialog.
            button.setTag(R.id.y, signInfoBean.getDayGift());
            String count = signInfoBean.getCount();

            int num = signInfoBean.getDayGift();

            // Logged out: the gift number is highlighted from character 9. With num 30, numLen is
            // 2, so the white, larger span covers characters 9 to 11.
            if (!UserSession.isLoggedIn()) {
                String str4Show = getString(R.string.x3, "" + num);
                SpannableString string = new SpannableString(str4Show);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
                int numLen = ("" + num).length();
                string.setSpan(span, 9, 9 + numLen, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                string.setSpan(new AbsoluteSizeSpan((int) (16 * mDensity)), 9, 9 + numLen,
                        SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                rewardDesc.setText(string);
            } else if ("0".equals(count)) {
                String str4Show = getString(R.string.x1, "" + num);
                SpannableString string = new SpannableString(str4Show);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
                int numLen = ("" + num).length();
                string.setSpan(span, 4, 4 + numLen, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                string.setSpan(new AbsoluteSizeSpan((int) (16 * mDensity)), 4, 4 + numLen, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                rewardDesc.setText(string);
            } else {
                // Both the day count and the gift are highlighted. With count "3" and num 30, the
                // day span covers 5 to 6 and the gift span covers 12 to 14, because 5 + 1 + 6 =
                // 12.
                String str4Show = getString(R.string.x2, count, "" + num);
                SpannableString string = new SpannableString(str4Show);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
                int dayLen = count.length();
                string.setSpan(span, 5, 5 + dayLen, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                string.setSpan(new AbsoluteSizeSpan((int) (16 * mDensity)), 5, 5 + dayLen, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                int numLen = ("" + num).length();
                span = new ForegroundColorSpan(Color.WHITE);
                string.setSpan(span, 5 + dayLen + 6, 5 + dayLen + 6 + numLen, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                string.setSpan(new AbsoluteSizeSpan((int) (16 * mDensity)), 5 + dayLen + 6,
                        5 + dayLen + 6 + numLen, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                rewardDesc.setText(string);
            }

            List<SignInfoBean.ListBean> subList = signInfoBean.getList();
            //服务器推荐书籍的数据
            if (subList != null && !subList.isEmpty()) {
                int bookCount = subList.size();
                for (int i = 0; i < bookCount; i++) {
                    SignInfoBean.ListBean bean = subList.get(i);
                    // If yesterday was signed, slot 0 shows as signed, slot 1 as today's, and the
                    // rest as unsigned. Otherwise slot 0 is today's and every later slot is
                    // unsigned.
                    if (signInfoBean.isYestodaySign()) {
                        if (i == 0) {
                            layouts[i].setSigned(bean.getTitle(), bean.getNum() + "");
                        } else if (i == 1) {
                            layouts[i].setTodaySign(bean.getTitle(), bean.getNum() + "");
                        } else {
                            layouts[i].setUnsign(bean.getTitle(), bean.getNum() + "");
                        }
                    } else {
                        if (i == 0) {
                            layouts[i].setTodaySign(bean.getTitle(), bean.getNum() + "");
                        } else {
                            layouts[i].setUnsign(bean.getTitle(), bean.getNum() + "");
                        }
                    }
                }
            }
        }
    }

    /**
     * 签到后弹出的弹窗
     *
     * @param signedRightNow 是否是立即点击签到按钮弹出来的
     * @param beanList       签到后推荐的书籍数据
     * @param num            签到赠送砖石的数量
     */
    final void showSignedDialog(boolean signedRightNow, final List<SignBean.BookListBean> beanList, final int num) {

        // Builds the signed dialog. Reward text and books come from beanList when it is given, or
        // from a fresh request when it is null.
        StatsAgent.onEvent(this, "signed_dialog_start");

        final View view = getLayoutInflater().inflate(R.layout.c1, null);
        // Overwrites any earlier reference. dismissSignedDialog acts only on the dialog stored
        // here.
        mSignedDialog = new FullScreenDialog(SignActivity.this) {
            @Override
            public View getCustomView() {
                return view;
            }
        };
        view.setOnClickListener(mOnClickListenr);
        view.setTag(mSignedDialog);
        mSignedDialog.setOnCancelListener(cancelListener);
        mSignedDialog.show();

        final Resources resources = getResources();

        final FullShowListView recommendBookListView = (FullShowListView) view.findViewById(R.id.oe);
        final TextView rewardDesc = (TextView) view.findViewById(R.id.o5);

        if (beanList != null) {
            initSignedDialog(signedRightNow, beanList, rewardDesc, recommendBookListView, num);
        } else {
            // Same request as the sign-in click. On error or a bad response, the dialog stays open
            // without reward text or books.
            dataPullover.loadAsync(RequestType.QT, 7001, UrlBuilder.getLoginTokenUrl(), BdwxResponse.class, null, null, new LoadCallback<BdwxResponse>() {
                @Override
                public void onError(int tag, int errorCode, LoadExtra extra) {
                }

                @Override
                public void onPulled(int tag, BdwxResponse response, LoadExtra extra) {
                    try {
                        if (response.getCode() == 0 && response.getResult() != null) {
                            SignBean signBean = SignBean.getIns(response.getResult());
                            if (signBean != null) {
                                mSignBean = signBean;
                                initSignedDialog(signedRightNow, signBean.getBookList(), rewardDesc, recommendBookListView, signBean.getGiftamount());
                            }
                        }
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }
            }, true);
        }


        // Tagged with the dialog so the shared close case can dismiss it.
        View close = view.findViewById(R.id.oc);
        close.setTag(mSignedDialog);
        close.setOnClickListener(mOnClickListenr);

        int margin = resources.getDimensionPixelSize(R.dimen.bh);
        int dividerWidth = resources.getDimensionPixelSize(R.dimen.dg);
        // The book row gets a count of 4, one fewer than the sign slots.
        CommonUtils.setHorizontalPadding(recommendBookListView, margin, mDialogWidth, dividerWidth, 4);

        TextView bottom = (TextView) view.findViewById(R.id.oi);

        // The link's text and its click action both follow AdConfig.isShowTaskCenter(), so the two
        // always agree.
        if (AdConfig.isShowTaskCenter()) {
            bottom.setText(getResources().getText(R.string.hl));
        } else {
            bottom.setText(getResources().getText(R.string.x4));
        }

        bottom.setOnClickListener(mOnClickListenr);

        View alarmView = view.findViewById(R.id.oh);


        // -1 means no state is stored locally, so it is fetched from the server. 1 is on and 2 is
        // off. Any other value leaves the view's default selection.
        switch (SettingPrefs.getSignAlarmState()) {
            case -1:
                alarmView.setSelected(false);
                pullSignAlarmState(alarmView);
                break;

            case 1://开启状态
                alarmView.setSelected(true);
                break;

            case 2://关闭状态
                alarmView.setSelected(false);
                break;
        }
        alarmView.setOnClickListener(mOnClickListenr);
    }

    /**
     * 初始化签到后弹出的弹窗
     *
     * @param signedRightNow 是否是立即点击签到按钮弹出来的
     * @param bookList       推荐书籍的数据
     */
    final void initSignedDialog(boolean signedRightNow, List<SignBean.BookListBean> bookList, TextView rewardDesc, FullShowListView recommendBookListView, int num) {

        // A sign-in made just now highlights the gift from character 4. A reopened dialog uses
        // another string with the gift at character 5. With num 30, those spans are 4 to 6 and 5
        // to 7.
        if (signedRightNow) {
            String str4Show = getString(R.string.jy, "" + num);
            SpannableString string = new SpannableString(str4Show);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
            int numLen = ("" + num).length();
            string.setSpan(span, 4, 4 + numLen, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            string.setSpan(new AbsoluteSizeSpan((int) (16 * mDensity)), 4, 4 + numLen,
                    SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            rewardDesc.setText(string);

        } else {
            String str4Show = getString(R.string.k6, "" + num);
            SpannableString string = new SpannableString(str4Show);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
            int numLen = ("" + num).length();
            string.setSpan(span, 5, 5 + numLen, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            string.setSpan(new AbsoluteSizeSpan((int) (16 * mDensity)), 5, 5 + numLen,
                    SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            rewardDesc.setText(string);
        }


        recommendBookListView.removeAllViews();
        recommendBookListView.setAdapter(getRecommendBookAdapter(this, bookList));
        recommendBookListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View parent, int position, long id) {
                // A shorter 500 ms throttle than the buttons use, so repeat taps do not open the
                // detail page twice.
                if (!CommonUtils.isIntervalElapsed(500)) {
                    return;
                }

                StatsAgent.onEvent(SignActivity.this, "sign_recommend_book_click");

                // The book id comes from the tag that getRecommendBookAdapter puts on each row.
                // Rows without it ignore the tap.
                Object bookId = parent.getTag(R.id.e);
                if (bookId != null) {

                    Intent intent = getIntent();
                    if (intent != null) {
                        // The "recommendType" extra is the bookId argument passed to start(). Only
                        // a non-empty value is recorded, with the row position and book id.
                        String recommendType = intent.getStringExtra("recommendType");
                        if (!TextUtils.isEmpty(recommendType)) {
                            StatHelper.recordEvent(parent.getContext(), recommendType, "" + position, "book", bookId.toString(), bookId.toString(), null);
                        }
                    }
                    BookDetailActivity.start(parent.getContext(), bookId.toString(), null);
                    // Closes the signed dialog and finishes this activity after opening the book
                    // page.
                    dismissSignedDialog();
                }
            }
        });
    }

    /**
     * 签到后服务器推荐书籍的适配器
     */
    public ListAdapter getRecommendBookAdapter(Context context, List<SignBean.BookListBean> bookList) {
        // Rows are obtained through ViewHolder.obtain with the position. Each row shows the book's
        // name and its asynchronously loaded cover.
        return new BaseListAdapter<SignBean.BookListBean>(context, bookList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                ViewHolder holder = ViewHolder.obtain(mContext, convertView, parent, R.layout.df, position);
                final ImageView bookCover = (ImageView) holder.findView(R.id.of);
                SignBean.BookListBean bean = mData.get(position);

                // A null or recycled drawable leaves the cover as it is.
                drawablePullover.loadDrawable(-1, null, bean.getFrontcover(), 0, 0, new DrawableCallback() {
                    @Override
                    public void onPulled(int what, Drawable drawable, String url) {
                        if (!BitmapUtil.isDrawableNullOrRecycled(drawable)) {
                            bookCover.setImageDrawable(drawable);
                        }
                    }
                });
                TextView bookName = (TextView) holder.findView(R.id.og);
                bookName.setText(bean.getBookname());

                View view = holder.getView();
                // The click listener set in initSignedDialog reads this tag to know which book to
                // open.
                view.setTag(R.id.e, bean.getBookid());

                return view;
            }
        };
    }

    /**
     * 从服务器拉取签到提醒的开关状态
     */
    private void pullSignAlarmState(final View view) {
        // Runs only when SettingPrefs holds -1. Once a state is stored, later dialogs read the
        // local value and skip this request.
        String url = UrlBuilder.getFavoriteIdsUrl(1, new String[0]);
        dataPullover.loadAsync(RequestType.QT, 7001, url, BdwxResponse.class, null, null, new LoadCallback<BdwxResponse>() {
            @Override
            public void onError(int tag, int errorCode, LoadExtra extra) {
            }

            @Override
            public void onPulled(int tag, BdwxResponse response, LoadExtra extra) {
                if (response.getCode() == 0) {
                    String result = response.getResult();
                    if (result != null && view != null) {
                        UserConfigBean configBean = UserConfigBean.getIns(result);
                        if (configBean != null) {
                            int state = configBean.getState();
                            // The server state is stored before the view is updated, including -1,
                            // which makes the next dialog pull again.
                            SettingPrefs.setSignAlarmState(state);
                            switch (state) {
                                case -1:
                                    view.setSelected(false);
                                    break;

                                case 1:
                                    view.setSelected(true);
                                    break;

                                case 2:
                                    view.setSelected(false);
                                    break;
                            }
                        }
                    }
                }
            }
        }, true);
    }

    /**
     * 上传签到提醒的开关状态，1 为开启，2 为关闭
     */
    final void uploadSignAlarmState(final View alarmView, final boolean enable) {

        // Uses the same codes as the stored state: 1 for on and 2 for off.
        final int opType = enable ? 1 : 2;
        String url = UrlBuilder.getOperationUrl(1, opType, new String[0]);

        dataPullover.loadAsync(RequestType.QT, 7001, url, BdwxResponse.class, null, null, new LoadCallback<BdwxResponse>() {
            @Override
            public void onError(int tag, int errorCode, LoadExtra extra) {
                ToastHelper.showLongResId(R.string.vq);
            }

            @Override
            public void onPulled(int tag, BdwxResponse response, LoadExtra extra) {
                if (response.getCode() == 0) {
                    // Only a success updates the preference, the view and the reminder. On an
                    // error toast, the view keeps the flip made in the click handler.
                    SettingPrefs.setSignAlarmState(opType);
                    alarmView.setSelected(enable);
                    if (enable) {
                        SignReminder.show();
                    } else {
                        SignReminder.hide();
                    }
                } else {
                    ToastHelper.showLongResId(R.string.vq);
                }
            }
        }, true);

    }

    /**
     * 记录签到的日期
     */
    final void recordSignDay() {
        // Saves the day of the year under a key made of LAST_RECORD_DAY and the user id. A user
        // "123" signing on 1 February stores 32 under "last_record_day123". Without user info
        // nothing is written.
        UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo != null) {

            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);
            int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            getSharedPreferences(SP_USER_INFO, Context.MODE_PRIVATE).edit().putInt(LAST_RECORD_DAY + userInfo.getUserID(), dayOfYear).apply();
        }
    }

    /**
     * Set only on the logged-out path of showSignDialog. It may be removed twice, once by itself
     * and once by onDestroy.
     */
    AccountListenerAdapter listener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            AccountManager.getInstance().removeListener(listener);
        }
    }

    /**
     * bookId is stored as the "recommendType" extra that initSignedDialog records on book clicks.
     * A failure to start the activity is logged and shown as a toast.
     */
    public static void start(Context context, String bookId) {
        try {
            Intent intent = new Intent(context, SignActivity.class);
            intent.putExtra("recommendType", bookId);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e(e);
            ToastHelper.showShortResId(R.string.e6);
        }
    }

    final void dismissSignedDialog() {
        // Finishes the activity only when the signed dialog is still showing. The field is
        // cleared, so a second call does nothing.
        if (mSignedDialog != null && mSignedDialog.isShowing()) {
            mSignedDialog.dismiss();
            mSignedDialog = null;
            finishBySuper();
        }
    }

    /**
     * Opens url in a web view after login succeeds. A failed or cancelled login opens
     * LoginActivity instead.
     */
    final void loginUrl(final String url) {
        LoginManager.getInstance().login(this, new LoginCallback() {

            @Override
            public void loginFail(boolean isCanceled) {
                LoginActivity.start(SignActivity.this);
            }

            @Override
            public void logined() {
                CommWebViewActivity.startWithButton(SignActivity.this, url, "");
            }
        });
    }
}
