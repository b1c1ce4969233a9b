/*
 * A Handler that, for every message it receives, asks CommonUtils to show the soft keyboard for
 * the stored view.
 */
package com.baidu.shucheng91.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class EntryTouchListener extends Handler {
    final View view;

    EntryTouchListener(View view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        CommonUtils.showSoftInput(view);
    }
}
