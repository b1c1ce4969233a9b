/*
 * Where a click leads. AdParser picks WEBVIEW or DOWNLOAD from the package name; codes have no
 * getter.
 */
package com.baidu.dq.advertise.types;

/**
 * 广告状态：广告跳转类型
 */
public enum LandingType {

    /**
     * 默认广告类型
     */
    UNKNOW(0),
    /**
     * 跳转SDK－WEbview展开Activity
     */
    WEBVIEW(1),
    /**
     * 外链形式,拉起设系统浏览器
     */
    BROWSER(2),
    /**
     * 下载类广告
     */
    DOWNLOAD(3);

    private int code;

    LandingType(int v)
    {
        code = v;
    }
}
