/*
 * Maps the sender's result onto AdResultListener. A transport failure becomes a built message with
 * code 10002. A non-empty body whose API code is 100 goes to onSuccess. Any other body, empty or
 * not, goes to onFailure unchanged.
 */
package com.baidu.dq.advertise.download;

import android.text.TextUtils;

import com.baidu.dq.advertise.net.http.ResponseCallback;
import com.baidu.dq.advertise.model.AdResponse;
import com.baidu.dq.advertise.util.ApiResponse;

final class AdRequestCallback extends ResponseCallback {

    final AdResultListener listener;

    AdRequestCallback(AdResultListener adResultListener) {
        this.listener = adResultListener;
    }

    @Override
    protected void onFailure(Throwable error, final String content) {
        super.onFailure(error, content);
        AdResponse adResponse = new AdResponse();
        // Every transport failure is reported with this timeout message, whatever the actual error
        // was.
        String response = adResponse.build(10002, "请求广告超时");

        listener.onFailure(response);
    }

    @Override
    protected void onSuccess(final int statusCode, final String content) {
        super.onSuccess(statusCode, content);

        if (!TextUtils.isEmpty(content)) {
            ApiResponse apiResp = new ApiResponse(content);

            if (apiResp.getCode() == 100) {
                listener.onSuccess(content);
            } else {
                listener.onFailure(content);
            }
        } else {
            listener.onFailure(content);
        }
    }
}
