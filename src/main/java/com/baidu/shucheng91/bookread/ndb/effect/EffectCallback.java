/*
 * Receives position updates and a final action from page-turn effects.
 */
package com.baidu.shucheng91.bookread.ndb.effect;

/**
 * 翻页回调函数。
 */
public interface EffectCallback {
    /**
     * 报告翻页进度。
     */
    void onProgress(int position);

    void onComplete(int action);
}
