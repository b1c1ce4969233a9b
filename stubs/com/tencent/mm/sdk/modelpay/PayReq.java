/*
 * Stand-in for the WeChat SDK (outside code, not served by any registry): only the members the
 * app calls. There is no WeChat app on this machine; the stand-in answers each request itself by
 * starting the app's own callback activity (<package>.wxapi.WXEntryActivity or WXPayEntryActivity)
 * with the answer, as the WeChat app would. Pay always answers unpaid.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
