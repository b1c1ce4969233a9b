/*
 * Completes push registration: after a pulled reply it marks the current push channel's binding as
 * uploaded, while errors leave that flag unchanged.
 */
package com.baidu.shucheng91.push;

import android.content.Context;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareader.push.PushChannelManager;

final class PushRegisterCallback implements LoadCallback {
    /**
     * Context passed to setUploaded: the receiver's context for broadcast-driven registration,
     * otherwise the application context.
     */
    final Context context;

    PushRegisterCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onPulled(int requestCode, Object result, LoadExtra loadExtra) {
        handleResponse(requestCode, (BdwxResponse) result, loadExtra);
    }

    @Override
    public void onError(int requestCode, int errorCode, LoadExtra loadExtra) {
    }

    public void handleResponse(int requestCode, BdwxResponse bdwxResponse, LoadExtra loadExtra) {
        // The response code is not checked, so any parsed reply counts as uploaded.
        PushChannelManager.getChannel().setUploaded(this.context, true);
    }
}
