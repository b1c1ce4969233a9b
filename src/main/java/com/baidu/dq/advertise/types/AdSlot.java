/*
 * Ad slot kinds, each with the integer code getCode returns; the codes do not follow declaration
 * order.
 */
package com.baidu.dq.advertise.types;

/**
 * 广告类型：广告位类型
 */
public enum AdSlot {
    /**
     * 默认广告类型
     */
    BANNER(13),

    INTERS(11),

    SPLASH(12),
    /**
     * 原生广告类型
     */
    NATIVE(14);

    private int code;

    private AdSlot(int type) {
        code = type;
    }

    public int getCode() {
        return code;
    }
}
