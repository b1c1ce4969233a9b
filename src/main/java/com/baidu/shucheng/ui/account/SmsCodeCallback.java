/*
 * Applies the result of the code request that BaseLoginFragment.sendCode sends.
 */
package com.baidu.shucheng.ui.account;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareaderlib.util.Logger;

class SmsCodeCallback implements LoadCallback {

    final BaseLoginFragment host;

    SmsCodeCallback(BaseLoginFragment host) {
        this.host = host;
    }

    public void onPulled(int requestId, Object result, LoadExtra extra) {
        handleSendCodeResult(requestId, (BdwxResponse) result, extra);
    }

    public void handleSendCodeResult(int requestId, BdwxResponse result, LoadExtra extra) {
        // A null result keeps -1 and so changes nothing.
        int errorCode = -1;
        if (result != null) {
            errorCode = result.getCode();
        }
        // Code 0 shows the captcha area and loads a fresh image; 10000 hides the area; any other
        // code leaves it as it is.
        if (errorCode == 0) {
            this.host.showCaptcha();
            this.host.startAuthFlow();
        } else if (errorCode == 10000) {
            this.host.hideCaptcha();
        }
    }

    /**
     * Network errors are only logged, and the captcha area keeps its current visibility.
     */
    public void onError(int requestId, int errorCode, LoadExtra extra) {
        Logger.error(errorCode);
    }
}
