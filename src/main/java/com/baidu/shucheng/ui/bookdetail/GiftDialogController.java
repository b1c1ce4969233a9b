/*
 * Builds and drives the bottom dialog for sending gifts of 1, 2, 5 or 10 to a book. show inflates
 * the layout once, finds the views, attaches a shared GiftDialogClickListener and preselects the
 * first option. After that it reuses the same GiftDialog on every call. Each show also requests
 * reward info and the balance through the shared DataLoader, and callbacks write monthlyAmount and
 * userBalance before calling the update methods. Subclasses implement onGiftSent.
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
import android.widget.TextView;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.common.BaseBottomDialog;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;

public abstract class GiftDialogController {
    DataLoader requester;
    String bookId;
    private BaseBottomDialog dialog;

    private TextView option1;
    private TextView option2;
    private TextView option5;
    private TextView option10;
    private TextView helpView;
    private TextView summaryText;
    Button confirmButton;
    private TextView countText;

    private ArrayList<View> optionViews;

    /**
     * -1 marks a balance that has not been loaded, and it fails the balance check for every count.
     */
    int userBalance = -1;
    int monthlyAmount;

    public GiftDialogController(DataLoader requester, String bookId) {
        this.bookId = bookId;
        optionViews = new ArrayList<>();
        // A null requester is replaced with a new DataLoader, so requester is never null
        // afterwards.
        if (requester == null) {
            requester = new DataLoader();
        }
        this.requester = requester;
    }

    private void bindViews(View dialogView) {
        View contentView = dialogView.findViewById(R.id.cg);
        contentView.setBackgroundColor(Color.WHITE);

        countText = (TextView) dialogView.findViewById(R.id.oj);
        helpView = (TextView) dialogView.findViewById(R.id.ol);
        option1 = (TextView) dialogView.findViewById(R.id.om);
        option2 = (TextView) dialogView.findViewById(R.id.on);
        option5 = (TextView) dialogView.findViewById(R.id.oo);
        option10 = (TextView) dialogView.findViewById(R.id.op);
        confirmButton = (Button) dialogView.findViewById(R.id.or);
        summaryText = (TextView) dialogView.findViewById(R.id.oq);

        // These look up the same ids as option1 through option10 again, and fill each label from
        // string s0 with the count the option stands for.
        TextView tv1 = (TextView) dialogView.findViewById(R.id.om);
        tv1.setText(ApplicationInit.appContext.getString(R.string.s0, 1));
        TextView tv2 = (TextView) dialogView.findViewById(R.id.on);
        tv2.setText(ApplicationInit.appContext.getString(R.string.s0, 2));
        TextView tv5 = (TextView) dialogView.findViewById(R.id.oo);
        tv5.setText(ApplicationInit.appContext.getString(R.string.s0, 5));
        TextView tv10 = (TextView) dialogView.findViewById(R.id.op);
        tv10.setText(ApplicationInit.appContext.getString(R.string.s0, 10));
    }

    /**
     * This is created with the controller itself, so the listener's owner refers to this same
     * instance.
     */
    private android.view.View.OnClickListener clickListener = new GiftDialogClickListener(this);

    private void bindClicks(View rootView) {
        rootView.setOnClickListener(clickListener);
        option1.setOnClickListener(clickListener);
        option2.setOnClickListener(clickListener);
        option5.setOnClickListener(clickListener);
        option10.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        helpView.setOnClickListener(clickListener);
    }

    private void initOptions() {
        optionViews.add(option1);
        optionViews.add(option2);
        optionViews.add(option5);
        optionViews.add(option10);
        // The click goes through the listener to selectOption, so option1 starts selected. This
        // only works once bindClicks has attached the listener and optionViews is filled.
        option1.performClick();
    }

    public void show(Activity activity) {
        // The views and dialog are built only on the first call. Later calls reuse them and only
        // reload the data below.
        if (dialog == null) {
            View rootView = activity.getLayoutInflater().inflate(R.layout.c2, null);
            bindViews(rootView);
            bindClicks(rootView);
            initOptions();
            dialog = new GiftDialog(this, activity, rootView);
        }
        loadRewardInfo();
        loadBalance();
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

    public abstract void onGiftSent(int amount);

    final void resetSelection() {
        ArrayList<View> options = optionViews;
        int size = options.size();
        for (int i = 0; i < size; i++) {
            options.get(i).setSelected(false);
        }

        // The null check covers a call made before show has bound the views.
        if (option1 != null) {
            option1.setSelected(true);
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

    public int getSelectedCount() {
        // The options are checked in a fixed order and the first selected one wins. With none
        // selected the count is 0, which the confirm handler treats as nothing to send.
        if (option1.isSelected()) {
            return 1;
        } else if (option2.isSelected()) {
            return 2;
        } else if (option5.isSelected()) {
            return 5;
        } else if (option10.isSelected()) {
            return 10;
        } else {
            return 0;
        }
    }

    public void loadRewardInfo() {
        // No request is made for an empty bookId.
        if (!TextUtils.isEmpty(bookId)) {
            String url = UrlBuilder.getBookTypeUrl(bookId);
            requester.loadAsync(RequestType.ACT, 7001, url, BdwxResponse.class,
                                null, null, new TicketInfoCallback(this), true);
        }
    }

    public void loadBalance() {
        String url = UrlBuilder.getCouponListUrl();
        requester.loadAsync(RequestType.ACT, 7001, url, BdwxResponse.class, null, null,
                            new MonthTicketCallback(this), true);
    }

    final void updateCountText() {
        String text = ApplicationInit.appContext.getString(R.string.k7, monthlyAmount);
        SpannableString span = new SpannableString(text);
        // The colour runs from index 5 for as many characters as the number has digits. For
        // example, monthlyAmount 12 colours indices 5 to 7.
        span.setSpan(new ForegroundColorSpan(ApplicationInit.appContext.getResources()
                                                     .getColor(R.color.bo)),
                     5, ("" + monthlyAmount).length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The view is only null before show has bound it. In that case the text is built but not
        // shown.
        if (countText != null) {
            countText.setText(span);
        }
    }

    final void updateBalanceText() {
        String text = ApplicationInit.appContext.getString(R.string.gi, userBalance);
        if (summaryText != null) {
            summaryText.setText(text);
        }
    }
}
