/*
 * Runs a typeface's payment flow for TypefaceActivity and stores its decision in the activity's
 * shared count field. onPrepare sets that field, and onInvalidate, which relies on onPrepare
 * having run, turns it into the payment result. On result code 5, onPurchased has TypefaceManager
 * refresh download states, and the list comes back to the activity through ListLoadedCallback.
 */
package com.baidu.shucheng91.setting.Typeface;

import android.app.Activity;
import android.os.Looper;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.payment.PaymentEntity;
import com.baidu.shucheng91.payment.PaymentFlowHandler;
import com.baidu.shucheng91.zone.ndaction.NdActions;
import com.nd.android.pandareaderlib.util.Logger;

class EntityDownloadTask extends PaymentFlowHandler {
    final TypefaceActivity activity;

    EntityDownloadTask(TypefaceActivity paramPaymentHost, Activity paramActivity, PaymentEntity paramEntity, Looper paramLooper) {
        super(paramActivity, paramEntity, paramLooper);
        this.activity = paramPaymentHost;
    }

    @Override
    public boolean onPrepare(PaymentEntity paramPaymentEntity) {
        // Reset first so that a value left over from an earlier entity never reaches onInvalidate.
        this.activity.count = 0;
        if ((((TypefaceEntity) paramPaymentEntity).getTypefaceTag() != 0) && (!TypefaceManager.hasLocalFont(paramPaymentEntity.getSource()))) {
            // Quantities 1 and 4 download at once and set count to 2. Any other quantity shows the
            // waiting indicator and leaves count at 0, so onPrepare returns false.
            if (paramPaymentEntity.getQuantity() != 1 && paramPaymentEntity.getQuantity() != 4) {
                this.activity.showWaiting(0);
            } else {
                DownloadData localDownloadData = new DownloadData();
                localDownloadData.setMd5(paramPaymentEntity.getOrderNo());
                localDownloadData.setSign(paramPaymentEntity.getSource());
                localDownloadData.setTotalSize(12);
                // Unnamed request: the download keeps the suffix of its URL (.zip), which the unpack needs.
                NdActions.startDownloadAction(this.activity, false, localDownloadData);
                this.activity.count = 2;
            }
        } else {
            // Built-in fonts (tag 0) and fonts already on disk need no download. Count 1 makes
            // onInvalidate report false.
            this.activity.count = 1;
        }
        return this.activity.count != 0;
    }

    @Override
    public void onInvalidate(PaymentEntity paramPaymentEntity) {
        // Count 1 reports false and count 2 reports true. With count 0, only quantity 4 reports
        // true, and any other quantity reports nothing.
        if (this.activity.count == 1) {
            this.activity.onPaymentResult(paramPaymentEntity, false);
        } else if (this.activity.count == 2) {
            this.activity.onPaymentResult(paramPaymentEntity, true);
        } else if (paramPaymentEntity.getQuantity() == 4) {
            this.activity.onPaymentResult(paramPaymentEntity, true);
        }
    }

    @Override
    public void onHalt(ResultMessage paramResultMessage, PaymentEntity paramPay) {
        this.activity.hideWaiting();
    }

    @Override
    public void onPurchased(ResultMessage paramResultMessage, PaymentEntity paramPaymentEntity) {
        this.activity.hideWaiting();
        if ((paramResultMessage != null) && (paramResultMessage.getResultCode() == 5)) {
            try {
                // Only result code 5 gets here. Message 1300 goes out first, and the refreshed
                // list arrives later as message 1096 via ListLoadedCallback; an exception in
                // either step is only logged.
                this.activity.handler.sendEmptyMessage(1300);
                TypefaceManager.refreshDownloadStates((TypefaceEntity) paramPaymentEntity, this.activity.loadLimit, new ListLoadedCallback(this));
                return;
            } catch (Exception localException) {
                Logger.error(localException);
            }
        }
    }
}
