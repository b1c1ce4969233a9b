/*
 * How a landing page opens; each constant keeps a code that has no accessor.
 */
package com.baidu.dq.advertise.types;

public enum OpenMode{

    /**
     * 用sdk自带浏览器打开
     */
    SDKBROWSER(0),
    /**
     * 用sdk自带的webview展开
     */
    SDKWEBVIEW(1),

    APPMANAGE(2);

    private int code;

    OpenMode(int code)
    {
        this.code = code;
    }

}
