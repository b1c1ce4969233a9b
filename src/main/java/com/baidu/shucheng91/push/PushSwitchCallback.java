/*
 * Handles the server reply to PushConfigManager.setPushEnabled. It holds the requested key and
 * state, persists them through savePushSwitch only on a code-0 reply, and reports the requested
 * state, not a value read from the reply, to the optional PushStateCallback.
 */
package com.baidu.shucheng91.push;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareaderlib.util.Logger;

final class PushSwitchCallback implements LoadCallback {
    final String key;
    final boolean enabled;
    final PushStateCallback callback;

    PushSwitchCallback(String key, boolean enabled, PushStateCallback pushStateCallback) {
        this.key = key;
        this.enabled = enabled;
        this.callback = pushStateCallback;
    }

    @Override
    public void onPulled(int requestCode, Object result, LoadExtra loadExtra) {
        handleResponse(requestCode, (BdwxResponse) result, loadExtra);
    }

    public void handleResponse(int requestCode, BdwxResponse bdwxResponse, LoadExtra loadExtra) {
        // Any non-zero code, like a transport error in onError, leaves local storage unchanged and
        // reports failure.
        if (bdwxResponse.getCode() == 0) {
            PushConfigManager.savePushSwitch(this.key, this.enabled);
            if (this.callback != null) {
                this.callback.onResult(this.enabled);
                return;
            }
            return;
        }
        if (this.callback != null) {
            this.callback.onFailure();
        }
    }

    @Override
    public void onError(int requestCode, int errorCode, LoadExtra loadExtra) {
        // Only the request code is logged; the error code is dropped.
        Logger.debug(Integer.valueOf(requestCode));
        if (this.callback != null) {
            this.callback.onFailure();
        }
    }
}
