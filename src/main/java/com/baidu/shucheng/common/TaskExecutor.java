/*
 * Runs background work on one shared thread pool whose queue orders tasks by priority and holds at
 * most 20. Plain runnables are wrapped as default-priority tasks, and every task is stamped with
 * the enqueue time that breaks priority ties. Rejected tasks come back through the main-thread
 * handler after a delay and are submitted again.
 */
package com.baidu.shucheng.common;

import android.os.Handler;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static final ThreadPoolExecutor executor;

    private static final Handler mainHandler = new MainThreadHandler();
    static {
        int minThreadCount = Runtime.getRuntime().availableProcessors() + 1;
        // With 4 processors the core size is 5. Threads beyond the core size stop after one idle
        // second.
        int corePoolSize = minThreadCount >= 2 ? minThreadCount : 2;
        PriorityTaskQueue<Runnable> queue = new PriorityTaskQueue<Runnable>(20);
        executor = new ThreadPoolExecutor(corePoolSize, Integer.MAX_VALUE, 1L, TimeUnit.SECONDS, queue);
        // The queue needs the executor for its admission check, so the two are linked before any
        // task is submitted.
        queue.setExecutor(executor);
        executor.setRejectedExecutionHandler(new RejectHandler());
    }

    public static void execute(Runnable command) {
        if (command != null) {
            executePriorityTask(new RunnableTask(command));
        }
    }

    public static void executePriorityTask(PriorityTask task) {
        if (null != task) {
            task.setEnqueueTime(System.currentTimeMillis());
            executor.execute(task);
        }
    }

    public static void postDelayed(Runnable runnable, long delay) {
        mainHandler.sendMessageDelayed(mainHandler.obtainMessage(0, runnable), delay);
    }
}
