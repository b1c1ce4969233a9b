/*
 * Login callback that AdvancerManager attaches for result 10002. On success it casts the stored
 * activity to ROChapterActivity and calls initTopBar. On failure it runs the base handling and
 * then finishes the activity.
 */
package com.baidu.shucheng91.zone.loder;

import android.app.Activity;

import com.baidu.shucheng91.zone.account.LoginCallback;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;

final class ReaderLoginCallback extends LoginCallback {
    final Activity activity;
    ReaderLoginCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void logined() {
        ((ROChapterActivity) activity).initTopBar();
    }

    @Override
    public void loginFail(boolean cancelled) {
        super.loginFail(cancelled);
        activity.finish();
    }
}
