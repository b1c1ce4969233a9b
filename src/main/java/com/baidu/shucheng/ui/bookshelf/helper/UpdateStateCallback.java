/*
 * Receives UpdateManager's result and posts UpdateStateRunnable on the activity's UI thread; it
 * does nothing when no activity was given.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.app.Activity;

//业务状态回调
class UpdateStateCallback implements BookshelfHelper {

    final OperationHelper helper;
    final Activity activity;

    UpdateStateCallback(OperationHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onResult(int requestCase) {
        if (activity == null) return;
        activity.runOnUiThread(new UpdateStateRunnable(this, requestCase));
    }
}
