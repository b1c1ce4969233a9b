/*
 * Display mode; each constant keeps a code without a getter.
 */
package com.baidu.dq.advertise.types;

public enum ShowMode {
    /**
     * 整体展示
     */
    COMMON(0),

    /**
     * 混合展示
     */
    MIXTURE(1);

    private int code;

    ShowMode(int i) {
        this.code = i;
    }
}
