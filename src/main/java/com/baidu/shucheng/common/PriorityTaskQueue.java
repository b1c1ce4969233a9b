/*
 * Bounds a priority queue at the given capacity and refuses high-priority tasks while every core
 * thread is busy. When an offer is refused, ThreadPoolExecutor starts an extra thread instead of
 * queueing the task. setExecutor must be called before any PriorityTask is offered.
 */
package com.baidu.shucheng.common;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public class PriorityTaskQueue<E> extends PriorityBlockingQueue<E> {

    private volatile int capacity;
    private ThreadPoolExecutor executor;

    public PriorityTaskQueue(int capacity) {
        // The superclass value is only the initial size; the real bound comes from the check in
        // offer.
        super(capacity);
        this.capacity = capacity;
    }

    @Override
    public boolean offer(E o) {
        if (size() >= capacity) {
            return false;
        }
        if (o instanceof PriorityTask) {
            PriorityTask task = (PriorityTask) o;
            if (task.isHighPriority() && executor.getActiveCount() >= executor.getCorePoolSize()) {
                return false;
            }
        }
        return super.offer(o);
    }

    public void setExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }
}
