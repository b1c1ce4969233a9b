/*
 * Receives the result of a sale-info load and fills the purchase dialog with it. On a successful
 * response, meaning code 0 that parses into a SaleBean, it refreshes the account's coin balances
 * and lays out the sale options through PandaCoinDialogBuilder.populateSales. It then appends the
 * auto-buy entry view and reports the dialog as shown. On a failed or unparsable response, or a
 * load error, it resets the balance row, hides the list layout and reports the result code to the
 * DialogCallback. The fields carry the views and options those builder helpers need.
 */
package com.baidu.shucheng91.zone.loder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.netprotocol.SaleBean;
import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.nd.android.pandareader.dudu.R;

final class SaleResultCallback implements LoadCallback {
    /**
     * Passed with status and the bean's auto-buy status to createEntryView to set up the auto-buy
     * entry.
     */
    final boolean autoPanda;
    final LinearLayout balanceContainer;
    final String balanceText;
    final Padding itemView;
    final Activity activity;
    final int count;
    final CommonDialog dialog;
    final View.OnClickListener clickListener;
    final DataLoader buyCallback;
    final String sourceTag;
    final Padding listView;
    final int position;
    final DialogCallback resultCallback;
    /**
     * The balance row is refreshed only when this is true and balanceContainer is non-null; when
     * it is false, load errors show a toast instead.
     */
    final boolean showBalance;
    final boolean showDiscount;
    final LinearLayout listContainer;
    final int status;
    final LinearLayout infoContainer;

    SaleResultCallback(boolean showBalance,
                       LinearLayout balanceContainer, Activity activity, String balanceText,
                       boolean showDiscount, LinearLayout infoContainer, Padding listView,
                       int position, Padding itemView, int count, CommonDialog dialog,
                       View.OnClickListener clickListener, LinearLayout listContainer,
                       DataLoader buyCallback, String sourceTag, int status,
                       boolean autoPanda, DialogCallback resultCallback) {
        this.showBalance = showBalance;
        this.balanceContainer = balanceContainer;
        this.activity = activity;
        this.balanceText = balanceText;
        this.showDiscount = showDiscount;
        this.infoContainer = infoContainer;
        this.listView = listView;
        this.position = position;
        this.itemView = itemView;
        this.count = count;
        this.dialog = dialog;
        this.clickListener = clickListener;
        this.listContainer = listContainer;
        this.buyCallback = buyCallback;
        this.sourceTag = sourceTag;
        this.status = status;
        this.autoPanda = autoPanda;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onPulled(int tag, Object response, LoadExtra extra) {
        // The cast requires the loader to deliver a BdwxResponse; any other type throws
        // ClassCastException here.
        handleSaleResult(tag, (BdwxResponse) response, extra);
    }

    public void handleSaleResult(int tag, BdwxResponse bdwxResponse, LoadExtra extra) {
        SaleBean saleBean;
        // A null response, a nonzero code, or getIns returning null all fall through to the
        // failure path below.
        if (bdwxResponse != null && bdwxResponse.getCode() == 0) {
            saleBean = SaleBean.getIns(bdwxResponse.getResult());
        } else {
            saleBean = null;
        }
        if (saleBean != null) {
            if (this.showBalance && this.balanceContainer != null) {
                UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfo();
                // The balances are written only when a user is logged in, but updateCoinStatus
                // still runs with a null user, so the row is redrawn either way.
                if (userInfoBean != null) {
                    userInfoBean.setUserPandaCoin((int) saleBean.getUserBalance());
                    userInfoBean.setUserPandaGiftCoin(saleBean.getUserGiftAmount());
                }
                PandaCoinDialogBuilder.updateCoinStatus(userInfoBean, this.activity.getResources(), this.balanceText, this.balanceContainer, true);
            }
            PandaCoinDialogBuilder.populateSales(saleBean, this.showDiscount, this.activity,
                    this.infoContainer, this.listView, this.position, this.itemView,
                    this.count, this.dialog, this.clickListener, this.listContainer);
            View createEntryView = PandaCoinDialogBuilder.createEntryView(
                    this.activity, false, this.buyCallback, this.sourceTag, this.status,
                    this.autoPanda, saleBean.getAutoPandaMulityWMLStatus());
            // Added last to listContainer, after populateSales has run.
            this.listContainer.addView(createEntryView);
            if (this.resultCallback != null) {
                this.resultCallback.onDialogShow(this.dialog);
            }
            // Returning here keeps the success path from also running the failure handling below.
            return;
        }
        if (this.showBalance && this.balanceContainer != null) {
            PandaCoinDialogBuilder.updateCoinStatus(null,
                    this.activity.getResources(), this.balanceText, this.balanceContainer, true);
        }
        PandaCoinDialogBuilder.hideLayout(this.listContainer, this.dialog);
        if (this.resultCallback != null) {
            // With no response the reported code is -1 and the message null; a code-0 response
            // whose bean could not be built is reported with code 0.
            this.resultCallback.onDialogResult(this.dialog,
                    bdwxResponse == null ? -1 : bdwxResponse.getCode(),
                    bdwxResponse == null ? null : bdwxResponse.getMsg());
        }
    }

    @Override
    public void onError(int tag, int code, LoadExtra extra) {
        if (this.showBalance && this.balanceContainer != null) {
            PandaCoinDialogBuilder.updateCoinStatus(null,
                    this.activity.getResources(), this.balanceText, this.balanceContainer, true);
        }
        // The toast depends only on showBalance, not on whether balanceContainer exists.
        if (!this.showBalance) {
            ToastHelper.showShortResId(R.string.pd);
        }
        PandaCoinDialogBuilder.hideLayout(this.listContainer, this.dialog);
        if (this.resultCallback != null) {
            // Unlike the failure path in handleSaleResult, this reports the loader's error code
            // and never a message.
            this.resultCallback.onDialogResult(this.dialog, code, null);
        }
    }
}
