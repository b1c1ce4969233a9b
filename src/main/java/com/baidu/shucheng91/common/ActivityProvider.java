/*
 * Template for queries on the tracked activity stack: getActivity first normalizes the shared
 * stack and its count, then hands off to resolve in each subclass.
 */
package com.baidu.shucheng91.common;

abstract class ActivityProvider<T> {

    final ActivityStackManager stack;

    ActivityProvider(ActivityStackManager stack) {
        this.stack = stack;
    }

    /**
     * Above 100 entries the oldest ones at index 0 are dropped, e.g. a count of 103 removes three
     * and resets the count to 100. A count of zero or less empties the stack instead. Only then
     * does resolve run.
     */
    public T getActivity() {
        if (this.stack.activityCount > 100) {
            for (int i = this.stack.activityCount - 100; i > 0; i--) {
                if (this.stack.activityStack != null) {
                    this.stack.activityStack.remove(0);
                }
            }
            this.stack.activityCount = 100;
        } else if (this.stack.activityCount <= 0) {
            if (this.stack.activityStack != null && !this.stack.activityStack.isEmpty()) {
                this.stack.activityStack.clear();
            }
            this.stack.activityCount = 0;
        }
        return resolve();
    }

    public abstract T resolve();

}
