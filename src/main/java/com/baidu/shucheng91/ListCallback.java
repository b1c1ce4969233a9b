package com.baidu.shucheng91;

import java.util.List;

/**
 * Result of an asynchronous list query: the caller's request id and the rows found.
 */
public interface ListCallback<T> {
    void onResult(int requestId, List<T> list);
}
