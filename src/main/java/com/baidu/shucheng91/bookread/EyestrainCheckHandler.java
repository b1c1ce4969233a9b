/*
 * Runs one delayed check on the looper it is given (the main looper in EyestrainActivity). It then
 * sets both hint views of the eye-rest screen together, from what is on the activity stack.
 */
package com.baidu.shucheng91.bookread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookread.vipimage.VipImage;
import com.baidu.shucheng91.common.ActivityStackManager;

class EyestrainCheckHandler extends Handler {
    final EyestrainActivity activity;

    EyestrainCheckHandler(EyestrainActivity eyestrainActivity, Looper looper) {
        super(looper);
        activity = eyestrainActivity;
    }

    @Override
    public void handleMessage(Message message) {
        BaseActivity baseActivity = ActivityStackManager.getInstance().popActivityOfType(new TextViewFilter(this));
        BaseActivity activity2 = ActivityStackManager.getInstance().popActivityAt(1);
        boolean showHints = true;
        // The hints stay hidden when no text_view activity is found, or when the activity at index
        // 1 is a VipImage. For example, a text_view reader with a plain activity at index 1 shows
        // both hints.
        if (baseActivity == null || activity2 != null && (activity2 instanceof VipImage)) {
            showHints = false;
        }
        activity.textHintView.setVisibility(showHints ? View.VISIBLE : View.GONE);
        activity.otherHintView.setVisibility(showHints ? View.VISIBLE : View.GONE);
    }
}
