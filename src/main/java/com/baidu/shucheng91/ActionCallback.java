package com.baidu.shucheng91;

/**
 * Result of an asynchronous database or network action: the caller's request id and a count, row id
 * or result code.
 */
public interface ActionCallback {
    void onResult(int requestId, long result);
}
