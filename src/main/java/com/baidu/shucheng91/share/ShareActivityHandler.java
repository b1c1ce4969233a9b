/*
 * Acts on its ShareActivity by message code. It runs on the Looper of the thread that built it,
 * which is the activity's field-initializing thread. Code 1095 writes the remaining character
 * count, 1200 hides the waiting indicator and finishes the activity, and 1300 shows the soft
 * keyboard for editText.
 */
package com.baidu.shucheng91.share;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shucheng91.util.CommonUtils;

class ShareActivityHandler extends Handler {

	final ShareActivity activity;
	
	ShareActivityHandler(ShareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
        switch (msg.what) {
        case 1095:
            if (activity.editText != null && activity.countView != null) {
                CharSequence text = activity.editText.getText();
                int length = 0;
                if (!TextUtils.isEmpty(text)) {
                    length = text.length();
                }
                // The count can go below zero. For example, 150 characters against maxLength 140
                // shows -10.
                activity.countView.setText(String.valueOf(activity.maxLength - length));
            }
            break;
        case 1200:
            activity.hideWaiting();
            activity.finish();
            break;
        case 1300:
            CommonUtils.showSoftInput(activity.editText);
            break;
        }
	}
}
