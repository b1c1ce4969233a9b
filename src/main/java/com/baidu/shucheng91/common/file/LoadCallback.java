/*
 * Receives DataLoader results on the handler's looper, either the data or an error code, together
 * with the request's tag and extra.
 */
package com.baidu.shucheng91.common.file;

public interface LoadCallback<T> {
    void onPulled(int tag, T data, LoadExtra extra);

    void onError(int tag, int errorCode, LoadExtra extra);
}
