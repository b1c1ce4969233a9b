/*
 * Maps a WeChat payment response to one of three local broadcast actions: cancel, success or fail.
 * It then logs the response fields, hides the keyboard and schedules the activity to close.
 * Responses of other types skip the broadcast but are still logged and still close the activity.
 * Requests are only logged with their openid.
 */
package com.nd.android.pandareader.wxapi;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调
 */
class WXPayResponseHandler implements IWXAPIEventHandler {

    final WXPayEntryActivity activity;

    WXPayResponseHandler(WXPayEntryActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses broadcast. Code -2 maps to cancel and 0 to success, and any other
        // code, such as -1, falls through to fail.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case -2:
                    activity.sendPayResultBroadcast("com.baidu.shucheng.ACTION_WEIXIN_PAY_CANCEL");
                    break;
                case 0:
                    activity.sendPayResultBroadcast("com.baidu.shucheng.ACTION_WEIXIN_PAY_SUCCESS");
                    break;
                default:
                    activity.sendPayResultBroadcast("com.baidu.shucheng.ACTION_WEIXIN_PAY_FAIL");
                    break;
            }
        }

        // Logged at error level whatever the outcome, so each response's type, code, message and
        // transaction appear in the log.
        Logger.e("type: " + resp.getType()
                + "; errorCode: " + resp.errCode
                + "; errorMsg: " + resp.errStr
                + "; transaction: " + resp.transaction + ".");

        CommonUtils.hideSoftInput(activity);
        activity.messageHandler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.debug("onReq, openid = " + baseReq.openId);
    }

}
