package com.baidu.shucheng91;

import com.baidu.shucheng.api.ServerUrls;

/**
 * The app's identities at the sign-in and share platforms (WeChat, QQ, Weibo) and the address the
 * Weibo sign-in returns to.
 */
public final class AppConfig2 {
    private static final AppConfig2 INSTANCE = new AppConfig2();

    public final String wechatAppId = "wx_pandareader";
    public final String qqAppId = "qq_pandareader";
    public final String weiboAppKey = "weibo_pandareader";
    public final String redirectUrl = ServerUrls.getHost() + "/oauth/weibo";

    private AppConfig2() {
    }

    public static AppConfig2 getInstance() {
        return INSTANCE;
    }
}
