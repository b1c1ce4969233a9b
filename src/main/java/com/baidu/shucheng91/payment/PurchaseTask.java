/*
 * Queries payment results on a background thread and hands the final ResultMessage to the callback
 * on the UI thread. Outside the ObleTec path, each entity builds a URL and queries it in turn: a
 * goods-price URL for a TypefaceEntity, otherwise a book URL from its source key.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.os.AsyncTask;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.setting.Typeface.TypefaceEntity;
import com.nd.android.pandareaderlib.util.Logger;
import com.brivirix.compat.obletec.ObleTecCompat;

/**
 * Queries the payment result for the given entities. The first entity alone decides whether the
 * ObleTec path is taken.
 */
public class PurchaseTask extends AsyncTask<PaymentEntity, Integer, ResultMessage> {
    private PaymentTaskCallback callback;
    private Activity activity;

    @Override
    protected ResultMessage doInBackground(PaymentEntity... params) {
        return purchaseInBackground(params);
    }

    @Override
    protected void onPostExecute(ResultMessage msg) {
        notifyResult(msg);
    }

    PurchaseTask(PaymentTaskCallback callback) {
        this.callback = callback;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected ResultMessage purchaseInBackground(PaymentEntity... params) {
        ResultMessage resultMessage = new ResultMessage(-20);
        // A null or empty array, or a null first entity, ends the task with result code -20.
        if (params == null || params.length <= 0 || params[0] == null) {
            return resultMessage;
        }

        PaymentEntity bean = params[0];

        if (ObleTecCompat.isCMLSite(bean.getExtraInfo())) {
            // The activity is null here unless setActivity was called before the task ran.
            return ObleTecCompat.getPurchaseObleTec(activity, params);
        } else {
            resultMessage = new ResultMessage(-20);

            // Each query replaces resultMessage, so only the last entity's result reaches the
            // callback.
            for (PaymentEntity entity : params) {
                String paymentUrl;
                if (entity instanceof TypefaceEntity) {
                    paymentUrl = UrlBuilder.getGoodsPriceUrl(entity.getTitle(), entity.getPayChannel());

                } else {
                    // the source key carries the ids as its second and third "_"-separated parts
                    String bookId = entity.getSourceKey();
                    // A key with fewer than three parts throws ArrayIndexOutOfBoundsException; for
                    // example "a_12_34" yields 12 and 34.
                    String[] bookIds = bookId.split("_");
                    paymentUrl = UrlBuilder.getBookNameUrl(bookIds[1], bookIds[2],
                            PaymentUtils.consumePendingRefresh());
                }

                Logger.log(paymentUrl);
                resultMessage = PaymentUtils.queryPayResult(paymentUrl, true);
            }
            return resultMessage;
        }
    }

    protected void notifyResult(ResultMessage resultMessage) {
        super.onPostExecute(resultMessage);
        if (callback != null) {
            callback.onResult(resultMessage);
        }
    }
}
