package com.baidu.dq.advertise.types;

/**
 * 定义运营商
 */
public enum Carrier {

    YIDONG(46000),       // 移动
    LIANTONG(46001),     // 联通
    DIANXIN(46003),      // 电信
    TIETONG(46020);      // 铁通

    //这里接口返回定义的值
    // 46000：移动
    // 46001：联通
    // 46003：电信
    // 46020：铁通

    private int code;

    // 构造函数
    Carrier(int v)
    {
        code = v;
    }

    public int getCode()
    {
        return code;
    }

}
