/*
 * The tip kinds, each with an integer value.
 */
package com.baidu.shucheng91.tips;

public enum TipType {
    /**
     * TipFactory has no tip for NONE, and create returns null for it.
     */
    NONE(0), NECESSARY(1), SMS(2), LOCATION(3), POWER(4);

    public final int value;

    private TipType(int value) {
        this.value = value;
    }
}
