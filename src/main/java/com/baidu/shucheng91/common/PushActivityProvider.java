/*
 * Query that records an activity as the newest stack entry and returns it.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng91.BaseActivity;

import java.lang.ref.WeakReference;

class PushActivityProvider extends ActivityProvider {

    final ActivityStackManager manager;

    final BaseActivity activity;

    PushActivityProvider(ActivityStackManager manager, ActivityStackManager stack, BaseActivity activity) {
        super(stack);
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public Object resolve() {
        return push();
    }

    public BaseActivity push() {
        // The activity is first passed to removeActivity, and only then is the count raised for
        // the new entry.
        this.manager.removeActivity(this.activity);
        this.manager.activityCount = this.manager.activityCount + 1;
        // Without a stack the push is skipped and null is returned instead of the activity.
        if (this.manager.activityStack != null) {
            this.manager.activityStack.push(new WeakReference<BaseActivity>(this.activity));
            return this.activity;
        }

        return null;
    }

}
