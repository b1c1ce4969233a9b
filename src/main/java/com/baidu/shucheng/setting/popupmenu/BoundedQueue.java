/*
 * LinkedList whose offer drops the oldest element once capacity is reached.
 */
package com.baidu.shucheng.setting.popupmenu;

import java.util.LinkedList;

/**
 * 一个限定元素个数的队列
 */
class BoundedQueue extends LinkedList {
    private int capacity;

    BoundedQueue(int maxSize) {
        capacity = maxSize;
    }

    @Override
    public boolean offer(Object o) {
        return addBounded((Integer) o);
    }

    /**
     * Example: capacity 3 holding [1,2,3], adding 4 gives [2,3,4].
     */
    public boolean addBounded(Integer e) {
        if (size() >= capacity) {
            super.poll();
        }
        return super.offer(e);
    }
}
