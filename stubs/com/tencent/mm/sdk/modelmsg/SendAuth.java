/*
 * Stand-in for the WeChat SDK (outside code, not served by any registry): only the members the
 * app calls. There is no WeChat app on this machine; the stand-in answers each request itself by
 * starting the app's own callback activity (<package>.wxapi.WXEntryActivity or WXPayEntryActivity)
 * with the answer, as the WeChat app would. Pay always answers unpaid.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }
}
