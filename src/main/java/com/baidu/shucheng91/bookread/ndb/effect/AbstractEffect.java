/*
 * Base for page-turn effects that holds the callback and speed settings subclasses share, and
 * scales each subclass's base distance by speed and the fast flag.
 */
package com.baidu.shucheng91.bookread.ndb.effect;

/**
 * 翻页动画基类。
 */
public abstract class AbstractEffect implements Effect {
    protected int step;
    protected int duration;
    protected EffectCallback callback;
    protected boolean reverse;

    /**
     * 是否做加速效果。
     */
    private boolean fast;
    private EffectSpeed speed = EffectSpeed.medium;

    @Override
    public final void play() {
        // Reports the end position at once: duration when reverse is set, otherwise 0; the
        // callback must be set first.
        callback.onProgress(reverse ? duration : 0);
    }

    /**
     * 获取基本的翻页距离。
     */
    protected abstract float getBaseDistance();

    protected float computeDistance() {
        // Example: base 10 at quick (1.75) gives 17.5, then 35 when fast.
        float distance = getBaseDistance() * speed.multiplier;
        if (fast) {
            return distance * 2;
        }
        return distance;
    }

    @Override
    public void setCallback(EffectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setFast(boolean fast) {
        this.fast = fast;
    }

    @Override
    public void setSpeed(EffectSpeed speed) {
        this.speed = speed;
    }
}
