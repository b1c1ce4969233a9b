/*
 * Query that removes its given activity through the manager after the base trim, and returns
 * whatever removeActivity returns.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng91.BaseActivity;

class CurrentActivityProvider extends ActivityProvider {

    final ActivityStackManager manager;

    final BaseActivity activity;

    CurrentActivityProvider(ActivityStackManager manager, ActivityStackManager stack, BaseActivity activity) {
        super(stack);
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public Object resolve() {
        return removeActivity();
    }

    /**
     * Calling this directly skips the trim that getActivity performs first.
     */
    public BaseActivity removeActivity() {
        return this.manager.removeActivity(this.activity);
    }

}
