/*
 * Page-turn speed presets whose multiplier scales effect distance; forIndex maps 0, 1 and 2 to
 * quick, medium and slow, and any other index to medium.
 */
package com.baidu.shucheng91.bookread.ndb.effect;

/**
 * 翻页速度。
 */
public enum EffectSpeed {
    quick(1.75F),
    medium(1F),
    slow(0.6F),
    ;

    EffectSpeed(float engine) {
        this.multiplier = engine;
    }

    public static EffectSpeed forIndex(int index) {
        EffectSpeed[] values = values();
        if (index < 0 || index >= values.length) {
            return medium;
        }
        return values[index];
    }

    public final float multiplier;
}
