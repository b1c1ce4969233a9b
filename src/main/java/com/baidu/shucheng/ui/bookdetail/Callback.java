/*
 * Single notification that a caller implements to learn that a task has finished.
 */
package com.baidu.shucheng.ui.bookdetail;

public interface Callback {
    void onFinished();
}
