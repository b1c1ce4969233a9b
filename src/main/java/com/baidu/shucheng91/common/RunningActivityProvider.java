/*
 * Query that finds the newest tracked activity that is still alive and not finishing, or null when
 * none qualifies.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng91.BaseActivity;

import java.lang.ref.WeakReference;

class RunningActivityProvider extends ActivityProvider {

    final ActivityStackManager manager;

    RunningActivityProvider(ActivityStackManager manager, ActivityStackManager stack) {
        super(stack);
        this.manager = manager;
    }

    @Override
    public Object resolve() {
        return getRunningActivity();
    }

    public BaseActivity getRunningActivity() {
        if (this.manager.activityCount > 0) {
            // Scans from index activityCount-1 down to 0. For example, if the top activity is
            // finishing and the one below it is not, the one below is returned.
            for (int i = this.manager.activityCount - 1; i >= 0; i--) {
                BaseActivity activity = null;
                WeakReference<BaseActivity> activityWeakReference = (WeakReference) this.manager.activityStack.get(i);
                if (activityWeakReference != null) {
                    activity = activityWeakReference.get();
                }

                // Collected references and finishing activities are both passed over.
                if (activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }
        }

        return null;
    }

}
