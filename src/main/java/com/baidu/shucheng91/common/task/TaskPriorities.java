package com.baidu.shucheng91.common.task;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out group tokens for loaders: each loader gets its own, so that it can cancel just its
 * own tasks ({@link TaskManager#cancelTasks(int)}).
 */
public final class TaskPriorities {
    private static final TaskPriorities INSTANCE = new TaskPriorities();
    private final AtomicInteger next = new AtomicInteger(1);

    private TaskPriorities() {
    }

    public static TaskPriorities getInstance() {
        return INSTANCE;
    }

    public int getDataPriority() {
        return this.next.getAndIncrement();
    }

    public int getImagePriority() {
        return this.next.getAndIncrement();
    }
}
