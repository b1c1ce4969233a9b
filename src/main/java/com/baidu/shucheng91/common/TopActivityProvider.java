/*
 * Query that returns the activity at the top of the tracked stack, or null when the stack is
 * missing or empty or its top reference has been cleared.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng91.BaseActivity;

import java.lang.ref.WeakReference;

class TopActivityProvider extends ActivityProvider {

    final ActivityStackManager manager;

    TopActivityProvider(ActivityStackManager manager, ActivityStackManager stack) {
        super(stack);
        this.manager = manager;
    }

    @Override
    public Object resolve() {
        return getTopActivity();
    }

    public BaseActivity getTopActivity() {
        if (this.manager.activityStack != null) {
            if (!this.manager.activityStack.isEmpty()) {
                // Only the top entry is checked: a finishing activity is still returned, and a
                // collected top gives null rather than the entry below it.
                WeakReference<BaseActivity> activityRef = (WeakReference) this.manager.activityStack.peek();
                if (activityRef != null) {
                    return activityRef.get();
                }
            }
        }

        return null;
    }

}
