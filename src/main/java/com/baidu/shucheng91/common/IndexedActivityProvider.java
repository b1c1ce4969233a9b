/*
 * Query that returns the activity a given distance below the top of the tracked stack, or null.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng91.BaseActivity;

import java.lang.ref.WeakReference;

class IndexedActivityProvider extends ActivityProvider {

    final ActivityStackManager manager;

    final int offset;

    IndexedActivityProvider(ActivityStackManager manager, ActivityStackManager stack, int offset) {
        super(stack);
        this.manager = manager;
        this.offset = offset;
    }

    @Override
    public Object resolve() {
        return getActivityAtOffset();
    }

    public BaseActivity getActivityAtOffset() {
        if (this.manager.activityCount > 0) {
            // Offset counts down from the newest entry: with a count of 5, offset 0 reads index 4
            // and offset 2 reads index 2. An offset of 5 or more, or a negative one, falls outside
            // and yields null.
            int i = (this.manager.activityCount - this.offset) - 1;
            if (i >= 0 && i < this.manager.activityCount) {
                WeakReference<BaseActivity> baseActivityWeakReference = (WeakReference) this.manager.activityStack.get(i);
                if (baseActivityWeakReference != null) {
                    // A reference whose activity has already been collected also yields null.
                    return baseActivityWeakReference.get();
                }
            }
        }

        return null;
    }

}
