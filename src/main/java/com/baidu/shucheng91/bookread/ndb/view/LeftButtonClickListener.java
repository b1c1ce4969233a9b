package com.baidu.shucheng91.bookread.ndb.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** Delayed work of the whole-page view: 3501 hides the font-size indicator a pinch left showing. */
class LeftButtonClickListener extends Handler {
    private final WholeModeView view;

    LeftButtonClickListener(WholeModeView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 3501 && view.zoomIndicator != null) {
            view.zoomIndicator.setVisibility(View.GONE);
        }
    }
}
