/*
 * Wraps a plain Runnable as a default-priority task so that the priority queue can order it.
 */
package com.baidu.shucheng.common;

final class RunnableTask extends PriorityTask {

    final Runnable runnable;

    RunnableTask(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
