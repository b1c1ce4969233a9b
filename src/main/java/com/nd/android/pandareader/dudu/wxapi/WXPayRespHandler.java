/*
 * Turns WeChat SDK callbacks into app-wide outcomes. A pay response becomes one of three local
 * broadcasts. Then every response, pay or not, is logged, the soft keyboard is hidden and the
 * activity's closing is scheduled.
 */
package com.nd.android.pandareader.dudu.wxapi;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

class WXPayRespHandler implements IWXAPIEventHandler {

	final WXPayEntryActivity activity;

    WXPayRespHandler(WXPayEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResp(BaseResp resp) {
		// 5: response to a WeChat pay request
		if (resp.getType() == 5) {

			// errCode 0 maps to success and -2 to cancel; any other code, for example -1, maps to
			// failure.
			switch (resp.errCode) {
            case 0:
                activity.sendLocalBroadcast("com.baidu.shucheng.ACTION_WEIXIN_PAY_SUCCESS");
                break;
            case -2:
                activity.sendLocalBroadcast("com.baidu.shucheng.ACTION_WEIXIN_PAY_CANCEL");
                break;
            default:
                activity.sendLocalBroadcast("com.baidu.shucheng.ACTION_WEIXIN_PAY_FAIL");
                break;
			}

		}

		Logger.e("type: " + resp.getType() + "; errorCode: " + resp.errCode
				+ "; errorMsg: " + resp.errStr + "; transaction: "
				+ resp.transaction + ".");
        CommonUtils.hideSoftInput(activity);
        // Message 0 reaches WXPayFinishHandler after 300 ms, which then finishes the activity;
        // this also runs for responses that are not pay responses.
        activity.handler.sendEmptyMessageDelayed(0, 300);
	}

	@Override
	public void onReq(BaseReq req) {
		Logger.log("onReq, openid = " + req.openId);
	}
}
