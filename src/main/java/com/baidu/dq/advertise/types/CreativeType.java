/*
 * Creative kinds whose codes match the adType values AdParser maps; 2 and 4 have no constant.
 */
package com.baidu.dq.advertise.types;

/**
 * 广告素材类型
 **/
public enum CreativeType {

    IMAGE(0),       //图片类型
    FLASH(1),       //flash类型
    HTML(3),        //html类型
    NATIVE(5);      //自定义类型

    private int code;

    CreativeType(int v)
    {
        code = v;
    }

    public int getCode()
    {
        return code;
    }

}
