/*
 * Exposes the pool's activity stack as an ActivityProvider: resolving pops the newest weak
 * reference and returns its activity, or null when the stack is missing, empty, or the referent
 * was collected.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng91.BaseActivity;

import java.lang.ref.WeakReference;

class ActivityStack extends ActivityProvider {

    ActivityStackManager pool;

    @Override
    public Object resolve() {
        return popActivity();
    }

    /**
     * activityCount drops on every pop, even when the popped reference yields null, so it follows
     * stack entries rather than live activities.
     */
    public BaseActivity popActivity() {

        BaseActivity activity;
        if (pool.activityStack == null || pool.activityStack.isEmpty()) {
            activity = null;
        } else {
            WeakReference<BaseActivity> weakReference = pool.activityStack
                    .pop();
            pool.activityCount--;
            if (weakReference != null) {
                activity = weakReference.get();
            } else {
                activity = null;
            }
        }
        return activity;
    }

    protected ActivityStack(ActivityStackManager pool, ActivityStackManager stack) {
        super(stack);
        this.pool = pool;
    }
}
