/*
 * Handles the reply to the push-state query sent by PushConfigManager.refreshPushState: on success
 * it stores the first returned switch locally and reports it to the optional PushStateCallback,
 * otherwise it reports failure.
 */
package com.baidu.shucheng91.push;

import com.baidu.netprotocol.UserConfigBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;

final class PushConfigCallback implements LoadCallback {
    /**
     * May be null; every notification checks it first.
     */
    final PushStateCallback callback;

    PushConfigCallback(PushStateCallback pushStateCallback) {
        this.callback = pushStateCallback;
    }

    @Override
    public void onPulled(int requestCode, Object result, LoadExtra loadExtra) {
        // Casts the result, so the loader must parse into BdwxResponse, as refreshPushState
        // requests.
        handleResponse(requestCode, (BdwxResponse) result, loadExtra);
    }

    public void handleResponse(int requestCode, BdwxResponse bdwxResponse, LoadExtra loadExtra) {
        // Code 0 means success. A successful reply with a missing or empty info list returns
        // without notifying the callback at all, neither result nor failure.
        if (bdwxResponse.getCode() == 0) {
            UserConfigBean ins = UserConfigBean.getIns(bdwxResponse.getResult());
            if (ins.getInfo() != null && !ins.getInfo().isEmpty()) {
                UserConfigBean.PushConfig pushConfig = (UserConfigBean.PushConfig) ins.getInfo().get(0);
                // State 1 means enabled; any other value stores and reports false.
                PushConfigManager.savePushSwitch(pushConfig.item_id, pushConfig.state == 1);
                if (this.callback != null) {
                    this.callback.onResult(pushConfig.state == 1);
                }
            }
            return;
        }
        if (this.callback != null) {
            this.callback.onFailure();
        }
    }

    @Override
    public void onError(int requestCode, int errorCode, LoadExtra loadExtra) {
        if (this.callback != null) {
            this.callback.onFailure();
        }
    }
}
