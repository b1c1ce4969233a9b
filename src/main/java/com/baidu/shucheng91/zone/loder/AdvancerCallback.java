/*
 * Callback contract with start and end hooks and a result hook that receives a paused flag.
 */
package com.baidu.shucheng91.zone.loder;

public interface AdvancerCallback {
    void onStart();

    void onResult(boolean paused);

    void onEnd();
}
