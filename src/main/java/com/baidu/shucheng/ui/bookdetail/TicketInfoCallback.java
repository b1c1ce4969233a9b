/*
 * Loads the monthly ticket count into the gift dialog: a successful reply that parses sets
 * monthlyAmount and refreshes the count text. Unlike MonthTicketCallback, any failure or error is
 * silent and leaves the count unchanged.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.text.TextUtils;

import com.baidu.netprotocol.TicketInfoBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;

class TicketInfoCallback implements LoadCallback {
    final GiftDialogController owner;

    TicketInfoCallback(GiftDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onPulled(int id, Object response, LoadExtra extra) {
        handleTicketInfo(id, (BdwxResponse) response, extra);
    }

    public void handleTicketInfo(int id, BdwxResponse response, LoadExtra extra) {
        if (response != null && response.getCode() == 0) {
            String result = response.getResult();
            if (!TextUtils.isEmpty(result)) {
                TicketInfoBean bean = TicketInfoBean.getIns(result);
                if (bean != null) {
                    owner.monthlyAmount = bean.getCount();
                    owner.updateCountText();
                }
            }
        }
    }

    @Override
    public void onError(int id, int errorCode, LoadExtra extra) {
    }
}
