/*
 * Handles a tap on the eye-rest text hint. It turns the eye-rest flag on, then finishes the
 * reading activity that ReadingActivityFilter matches (if any), and then finishes the eye-rest
 * activity itself.
 */
package com.baidu.shucheng91.bookread;

import android.view.View;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ActivityStackManager;

class EyestrainButtonListener implements View.OnClickListener {
    final EyestrainActivity activity;

    EyestrainButtonListener(EyestrainActivity eyestrainActivity) {
        activity = eyestrainActivity;
    }

    @Override
    public void onClick(View view) {
        // Sets the static flag in EyestrainManager. Other screens can read it through
        // getEyestrainEnabled.
        EyestrainManager.setEyestrainEnabled(true);
        BaseActivity baseActivity = ActivityStackManager.getInstance().popActivityOfType(new ReadingActivityFilter(this));
        if (baseActivity != null) {
            baseActivity.finish();
        }
        activity.finish();
    }
}
