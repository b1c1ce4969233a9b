package com.baidu.shucheng91.common.task;

import java.util.concurrent.Callable;

/**
 * A loading task run by {@link TaskManager}: it belongs to a group (its priority token, given by
 * {@link TaskPriorities}) that can be cancelled as a whole, and has a type the loader uses.
 */
public abstract class BaseTask<T> implements Callable<T> {
    private final int priority;
    private final int taskType;
    private volatile boolean released;

    protected BaseTask(int priority, int taskType) {
        this.priority = priority;
        this.taskType = taskType;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getTaskType() {
        return this.taskType;
    }

    /** Drops what the task holds; a released task delivers nothing. */
    public void release() {
        this.released = true;
    }

    public boolean isReleased() {
        return this.released;
    }
}
