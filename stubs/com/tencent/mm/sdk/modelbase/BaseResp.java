/*
 * Stand-in for the WeChat SDK (outside code, not served by any registry): only the members the
 * app calls. There is no WeChat app on this machine; the stand-in answers each request itself by
 * starting the app's own callback activity (<package>.wxapi.WXEntryActivity or WXPayEntryActivity)
 * with the answer, as the WeChat app would. Pay always answers unpaid.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_COMM = -1;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_AUTH_DENIED = -4;
    }
}
