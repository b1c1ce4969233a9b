/*
 * Stand-in for the WeChat SDK (outside code, not served by any registry): only the members the
 * app calls. There is no WeChat app on this machine; the stand-in answers each request itself by
 * starting the app's own callback activity (<package>.wxapi.WXEntryActivity or WXPayEntryActivity)
 * with the answer, as the WeChat app would. Pay always answers unpaid.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
