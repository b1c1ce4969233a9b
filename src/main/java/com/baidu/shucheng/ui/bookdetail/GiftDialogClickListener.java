/*
 * Routes clicks from the gift dialog's views to its GiftDialogController. The close view dismisses
 * the dialog and option views change the selection. The help view opens the coupon web page. The
 * confirm button checks the selected count against the controller's balance, then sends the
 * request with a BuyCallback and closes the dialog.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.text.TextUtils;
import android.view.View;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class GiftDialogClickListener implements android.view.View.OnClickListener {
    GiftDialogClickListener(GiftDialogController dialogController) {
        owner = dialogController;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.mq:
            owner.dismiss();
            return;

        case R.id.n4:
        case R.id.n7:
        case R.id.om:
        case R.id.on:
        case R.id.oo:
        case R.id.op:
            owner.selectOption(view.getId());
            return;

        case R.id.ol:
            // The tap is ignored when the CommonUtils interval check with 500 fails.
            if (!CommonUtils.isIntervalElapsed(500)) {
                return;
            }
            CommWebViewActivity.start(view.getContext(), UrlBuilder2.getCouponUrl());
            return;

        case R.id.or:
            if (!CommonUtils.isIntervalElapsed(500)) {
                return;
            }
            // A count of 0 or an empty bookId reaches the break below, and the tap does nothing.
            int count = owner.getSelectedCount();
            if (!TextUtils.isEmpty(owner.bookId) && count != 0) {
                // userBalance stays at -1 until a balance is loaded. Until then even a count of 1
                // fails this check and only shows the toast.
                if (owner.userBalance < count) {
                    ToastHelper.showShortResId(R.string.yo);
                    return;
                }
                String url = UrlBuilder.getBookCountUrl(owner.bookId, count);
                owner.requester.loadAsync(RequestType.ACT, 7001, url, BdwxResponse.class, null, null,
                                          new BuyCallback(this, count), true);
                // The dialog closes and the selection returns to the first option right after the
                // request is queued, without waiting for the response.
                owner.dismiss();
                owner.resetSelection();
                return;
            }
            break;

        default:
            break;
        }
    }

    final GiftDialogController owner;
}
