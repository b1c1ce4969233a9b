package com.baidu.shucheng91.bookshelf.usergrade;

/**
 * Outcome of an upload: the server's reply on success, nothing on failure.
 */
public interface GradeCallback<T> {

    void onSuccess(T result);

    void onFailure();
}
