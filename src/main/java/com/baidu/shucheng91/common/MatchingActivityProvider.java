/*
 * Query that walks the tracked stack from newest to oldest and returns the first live activity the
 * matcher accepts, or null when none does.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng91.BaseActivity;

import java.lang.ref.WeakReference;

class MatchingActivityProvider extends ActivityProvider {

    final ActivityStackManager manager;

    final ActivityMatcher matcher;

    MatchingActivityProvider(ActivityStackManager manager, ActivityStackManager stack, ActivityMatcher matcher) {
        super(stack);
        this.manager = manager;
        this.matcher = matcher;
    }

    @Override
    public Object resolve() {
        return findMatching();
    }

    public BaseActivity findMatching() {
        if (this.manager.activityCount > 0) {
            // The scan is bounded by activityCount rather than by the stack's own size.
            for (int i = this.manager.activityCount - 1; i >= 0; i--) {
                BaseActivity activity = null;
                WeakReference<BaseActivity> baseActivityWeakReference = (WeakReference) this.manager.activityStack.get(i);
                if (baseActivityWeakReference != null) {
                    activity = baseActivityWeakReference.get();
                }

                // Null or collected references are skipped before the matcher is consulted, so
                // matches never receives null. Returning at the first hit means the most recently
                // pushed match wins when several qualify.
                if (activity != null && this.matcher.matches(activity)) {
                    return activity;
                }
            }
        }

        return null;
    }

}
