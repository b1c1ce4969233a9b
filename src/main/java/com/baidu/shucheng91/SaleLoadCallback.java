/*
 * Process-wide lifecycle callback that only counts activity starts and stops in the application's
 * atomic counters. The other lifecycle events are left empty.
 */
package com.baidu.shucheng91;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts activity starts and stops of the process (ApplicationInit.startCount/stopCount).
 */
class SaleLoadCallback implements Application.ActivityLifecycleCallbacks {
    final ApplicationInit app;

    SaleLoadCallback(ApplicationInit app) {
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The counters are shared application fields, so they are incremented atomically. Their
        // difference is the number of started activities: for example, 3 starts and 2 stops leave
        // 1.
        this.app.startCount.incrementAndGet();
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.app.stopCount.incrementAndGet();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
