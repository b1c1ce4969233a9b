/*
 * Loads the user's remaining monthly tickets into the gift dialog: a successful, non-empty and
 * parsed reply sets userBalance, refreshes the balance text and enables the confirm button.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.text.TextUtils;

import com.baidu.netprotocol.MineTicketBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareader.dudu.R;

class MonthTicketCallback implements LoadCallback {
    final GiftDialogController owner;

    MonthTicketCallback(GiftDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onPulled(int id, Object response, LoadExtra extra) {
        handleMonthTicketResult(id, (BdwxResponse) response, extra);
    }

    public void handleMonthTicketResult(int id, BdwxResponse response, LoadExtra extra) {
        if (response != null && response.getCode() == 0) {
            String result = response.getResult();
            if (!TextUtils.isEmpty(result)) {
                MineTicketBean bean = MineTicketBean.getIns(result);
                if (bean != null) {
                    owner.userBalance = bean.getRemain_month_ticket();
                    owner.updateBalanceText();
                    owner.confirmButton.setEnabled(true);
                    return;
                }
            }
        }
        // Every other outcome, whether a null response, a nonzero code, an empty result or a null
        // bean, shows the same failure toast as onError and leaves the confirm button as it was.
        ToastHelper.showShortResId(R.string.u7);
    }

    @Override
    public void onError(int id, int errorCode, LoadExtra extra) {
        ToastHelper.showShortResId(R.string.u7);
    }
}
