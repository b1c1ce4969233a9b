/*
 * Hooks through which the flip controller reports ticks and stops, requests redraws and asks
 * whether to keep flipping.
 */
package com.baidu.pandareader.engine.curl;

/**
 * 翻页回调接口
 */
public interface FlipCallback {
    void onFlipTick();

    void onFlipStop();

    void invalidate();

    boolean canContinue();
}
