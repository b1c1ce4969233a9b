/*
 * Receives the outcome of push switch changes and queries: a state or a failure.
 */
package com.baidu.shucheng91.push;

public interface PushStateCallback {
    void onFailure();

    void onResult(boolean enabled);
}
