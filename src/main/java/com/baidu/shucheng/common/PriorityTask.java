/*
 * Base for pool tasks that the priority queue orders: a larger priority value runs first, and
 * equal priorities run in order of enqueue time. Priority 2 is the default, and it is the value
 * the queue's admission check treats as high priority.
 */
package com.baidu.shucheng.common;

public abstract class PriorityTask implements Comparable, Runnable {

    private int priority = 2;

    private long enqueueTime;

    @Override
    public int compareTo(Object o) {
        return comparePriority((PriorityTask) o);
    }

    public PriorityTask() {
        this(2);
    }

    public PriorityTask(int priority) {
        this.priority = priority;
    }

    /**
     * Example: with this task at 2 and the other at 1, dif is -1, so this task sorts ahead of the
     * other.
     */
    public int comparePriority(PriorityTask task) {
        int dif = task.getPriority() - priority;
        return dif == 0 ? (int)(enqueueTime - task.getEnqueueTime()) : dif;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isHighPriority() {
        return priority == 2;
    }

    public long getEnqueueTime() {
        return enqueueTime;
    }

    public void setEnqueueTime(long enqueueTime) {
        this.enqueueTime = enqueueTime;
    }
}
