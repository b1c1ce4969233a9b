/*
 * Screen orientation, with codes 0 to 2 read through getCode.
 */
package com.baidu.dq.advertise.types;

public enum Orientation {
    UNKNOWN(0),
    PORTRAIT(1),
    LANDSCAPE(2);

    private int code;

    Orientation(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
