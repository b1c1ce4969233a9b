package com.baidu.shucheng91;

import android.os.Handler;
import android.os.Looper;

/**
 * The activity's main-thread handler (slHandler) for work posted from other threads.
 */
class SlideHandler extends Handler {
    final BaseActivity activity;

    SlideHandler(BaseActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }
}
