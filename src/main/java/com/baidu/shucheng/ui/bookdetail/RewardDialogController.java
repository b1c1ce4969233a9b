/*
 * Builds and drives the bottom dialog for rewarding a book with 50 to 5000 coins. show inflates
 * the layout once, finds the option views, attaches a shared RewardDialogClickListener and
 * preselects the first option. It then reads the cached account to get the user's coins, and
 * reloads the book's reward total on every show. Each selection change re-runs
 * updateConfirmButton, which sets affordable and the button text. The listener uses that flag to
 * choose between sending a reward and logging in to recharge. Subclasses implement onRewardSent.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.common.BaseBottomDialog;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.zone.account.LoginManager;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;

public abstract class RewardDialogController {

    /**
     * This is the constructor's activity, used for the recharge login. The dialog itself uses the
     * activity passed to show.
     */
    Activity activity;
    String bookId;
    DataLoader requester;
    private BaseBottomDialog dialog;

    private LinearLayout option50;
    private LinearLayout option100;
    private LinearLayout option500;
    private LinearLayout option1000;
    private LinearLayout option3000;
    private LinearLayout option5000;
    private TextView rewardCountView;
    private TextView coinText;
    private Button confirmButton;

    private ArrayList<View> optionViews;

    /**
     * This stays 0 until user info arrives, so before that every option counts as unaffordable.
     */
    private int userCoin;
    int rewardAmount;

    /**
     * Starts as true and is recomputed on every option click and on every user info update.
     */
    boolean affordable = true;

    public RewardDialogController(Activity activity, DataLoader requester, String bookId) {
        this.activity = activity;
        this.bookId = bookId;
        optionViews = new ArrayList<>();
        // A null requester is replaced with a new DataLoader, so requester is never null
        // afterwards.
        if (requester == null) {
            requester = new DataLoader();
        }
        this.requester = requester;
    }

    private void bindViews(View rootView) {
        View contentView = rootView.findViewById(R.id.cg);
        contentView.setBackgroundColor(Color.WHITE);

        rewardCountView = (TextView) rootView.findViewById(R.id.mr);
        option50 = (LinearLayout) rootView.findViewById(R.id.ms);
        option100 = (LinearLayout) rootView.findViewById(R.id.mv);
        option500 = (LinearLayout) rootView.findViewById(R.id.my);
        option1000 = (LinearLayout) rootView.findViewById(R.id.n1);
        option3000 = (LinearLayout) rootView.findViewById(R.id.n4);
        option5000 = (LinearLayout) rootView.findViewById(R.id.n7);
        coinText = (TextView) rootView.findViewById(R.id.gd);
        confirmButton = (Button) rootView.findViewById(R.id.n_);

        // Each option has two labels: one filled from string a1t with a text value, and one filled
        // from string r8 with the coin amount that getSelectedAmount returns for it.
        TextView tv50 = (TextView) rootView.findViewById(R.id.mt);
        tv50.setText(ApplicationInit.appContext.getString(R.string.a1t, "0.5"));
        TextView tv100 = (TextView) rootView.findViewById(R.id.mw);
        tv100.setText(ApplicationInit.appContext.getString(R.string.a1t, "1"));
        TextView tv500 = (TextView) rootView.findViewById(R.id.mz);
        tv500.setText(ApplicationInit.appContext.getString(R.string.a1t, "5"));
        TextView tv1000 = (TextView) rootView.findViewById(R.id.n2);
        tv1000.setText(ApplicationInit.appContext.getString(R.string.a1t, "10"));
        TextView tv3000 = (TextView) rootView.findViewById(R.id.n5);
        tv3000.setText(ApplicationInit.appContext.getString(R.string.a1t, "30"));
        TextView tv5000 = (TextView) rootView.findViewById(R.id.n8);
        tv5000.setText(ApplicationInit.appContext.getString(R.string.a1t, "50"));

        TextView to50 = (TextView) rootView.findViewById(R.id.mu);
        to50.setText(ApplicationInit.appContext.getString(R.string.r8, 50));
        TextView to100 = (TextView) rootView.findViewById(R.id.mx);
        to100.setText(ApplicationInit.appContext.getString(R.string.r8, 100));
        TextView to500 = (TextView) rootView.findViewById(R.id.n0);
        to500.setText(ApplicationInit.appContext.getString(R.string.r8, 500));
        TextView to1000 = (TextView) rootView.findViewById(R.id.n3);
        to1000.setText(ApplicationInit.appContext.getString(R.string.r8, 1000));
        TextView to3000 = (TextView) rootView.findViewById(R.id.n6);
        to3000.setText(ApplicationInit.appContext.getString(R.string.r8, 3000));
        TextView to5000 = (TextView) rootView.findViewById(R.id.n9);
        to5000.setText(ApplicationInit.appContext.getString(R.string.r8, 5000));
    }

    private android.view.View.OnClickListener clickListener = new RewardDialogClickListener(this);

    private void bindClicks(View rootView) {
        // The root view also gets the listener, but its id reaches the listener's default branch
        // and nothing happens.
        rootView.setOnClickListener(clickListener);
        option50.setOnClickListener(clickListener);
        option100.setOnClickListener(clickListener);
        option500.setOnClickListener(clickListener);
        option1000.setOnClickListener(clickListener);
        option3000.setOnClickListener(clickListener);
        option5000.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    private void initOptions() {
        optionViews.add(option50);
        optionViews.add(option100);
        optionViews.add(option500);
        optionViews.add(option1000);
        optionViews.add(option3000);
        optionViews.add(option5000);

        // The click runs selectOption and updateConfirmButton through the listener. This needs
        // confirmButton from bindViews and the filled optionViews, so the calls in show must keep
        // this order.
        option50.performClick();

        AccountManager manager = AccountManager.getInstance();
        UserInfoBean userinfo = manager.getUserInfo();
        // The cached account user info supplies the starting coin balance and button state.
        onUserInfoLoaded(userinfo);
    }

    public void onUserInfoLoaded(UserInfoBean userinfo) {
        // A null userinfo leaves the previous coin count and button state unchanged.
        if (null == userinfo) {
            return;
        }
        userCoin = userinfo.getUserPandaCoin();
        // The button is only refreshed once views exist, because updateConfirmButton uses
        // confirmButton without a null check.
        if (null != coinText) {
            coinText.setText(ApplicationInit.appContext.getString(R.string.gg, userCoin));
            updateConfirmButton();
        }
    }

    final void updateConfirmButton() {
        int selected = getSelectedAmount();
        // For example, with userCoin 80 and 100 selected, affordable becomes false. The confirm
        // tap then opens the recharge flow instead of sending.
        if (userCoin < selected) {
            affordable = false;
            confirmButton.setText(R.string.bh);
        } else {
            affordable = true;
            confirmButton.setText(R.string.a0e);
        }
    }

    public void show(Activity activity) {
        // The views and dialog are built only on the first call. Later shows reuse them and only
        // reload the reward total.
        if (dialog == null) {
            View rootView = activity.getLayoutInflater().inflate(R.layout.bv, null);
            bindViews(rootView);
            bindClicks(rootView);
            initOptions();
            dialog = new RewardDialog(this, activity, rootView);
        }
        loadRewardInfo();
        dialog.show();
    }

    public void dismiss() {
        BaseBottomDialog dialog = this.dialog;
        // This does nothing if the dialog was never created or is already hidden.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        dialog.dismiss();
    }

    public abstract void onRewardSent(int amount);

    final void resetSelection() {
        ArrayList<View> options = optionViews;
        int size = options.size();
        for (int i = 0; i < size; i++) {
            options.get(i).setSelected(false);
        }

        // The null check covers a call made before show has bound the views.
        if (option50 != null) {
            option50.setSelected(true);
        }
    }

    public void selectOption(int id) {
        ArrayList<View> options = optionViews;
        int size = options.size();
        for (int i = 0; i < size; i++) {
            View option = options.get(i);
            option.setSelected(option.getId() == id);
        }
    }

    public int getSelectedAmount() {
        // The options are checked in a fixed order and the first selected one wins. With none
        // selected the amount is 0, which the confirm handler treats as nothing to send.
        if (option50.isSelected()) {
            return 50;
        } else if (option100.isSelected()) {
            return 100;
        } else if (option500.isSelected()) {
            return 500;
        } else if (option1000.isSelected()) {
            return 1000;
        } else if (option3000.isSelected()) {
            return 3000;
        } else if (option5000.isSelected()) {
            return 5000;
        } else {
            return 0;
        }
    }

    public void loadRewardInfo() {
        // No request is made for an empty bookId, so rewardAmount keeps its current value.
        if (!TextUtils.isEmpty(bookId)) {
            String url = UrlBuilder.getBookPageUrl(bookId);
            requester.loadAsync(RequestType.ACT, 7001, url,
                                BdwxResponse.class, null, null, new RewardInfoCallback(this), true);
        }
    }

    final void updateRewardText() {
        String text = ApplicationInit.appContext.getString(R.string.cy, rewardAmount);
        SpannableString span = new SpannableString(text);
        // The colour runs from index 5 for as many characters as the number has digits. For
        // example, rewardAmount 3000 colours indices 5 to 9.
        span.setSpan(new ForegroundColorSpan(ApplicationInit.appContext.getResources()
                                                     .getColor(R.color.bo)),
                     5, ("" + rewardAmount).length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (rewardCountView != null) {
            rewardCountView.setText(span);
        }
    }

    void loginThenOpen(final String loginUrl) {
        Activity activity = this.activity;
        // A null activity means no login is started and the url is never opened.
        if (activity != null) {
            LoginManager.getInstance().login(activity, new LoginSuccessCallback(this, activity, loginUrl));
        }
    }
}
