/*
 * Turns the outcome of a pull request into a short toast: a response with code 0 shows one message
 * and asks the detail screen to show its recommendation bubble, code 1 shows a second message, and
 * a null response, any other code or a load error shows the failure message.
 */
package com.baidu.shucheng.ui.bookdetail;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareader.dudu.R;

class BookDetailPullCallback implements LoadCallback {
    final BookDetailActivity activity;

    BookDetailPullCallback(BookDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * result must be an BdwxResponse or null.
     */
    @Override
    public void onPulled(int type, Object result, LoadExtra extra) {
        handleResult(type, (BdwxResponse) result, extra);
    }

    /**
     * Can also be called directly with an already typed response; only code 0 does anything to the
     * activity beyond reading strings.
     */
    public void handleResult(int type, BdwxResponse response, LoadExtra extra) {
        String result;
        if (response == null) {
            result = activity.getString(R.string.te);
        } else {
            if (response.getCode() == 0) {
                result = activity.getString(R.string.th);
                activity.showRecommendationBubble();
            } else  if (response.getCode() == 1) {
                result = activity.getString(R.string.ti);
            }else {
                result = activity.getString(R.string.te);
            }
        }
        ToastHelper.showShort(result);
    }

    @Override
    public void onError(int type, int code, LoadExtra extra) {
        ToastHelper.showShortResId(R.string.te);
    }
}
