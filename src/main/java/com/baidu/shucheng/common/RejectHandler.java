/*
 * Handles a rejected task by posting it to the main thread, which resubmits it to TaskExecutor
 * after 200 ms.
 */
package com.baidu.shucheng.common;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class RejectHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        TaskExecutor.postDelayed(r, 200);
    }
}
