package com.baidu.shucheng91.bookread.ndb.view;

import android.os.Handler;
import android.os.Message;

/** Runs once the page's thumbnail is in: the content got taller, so the arrows are refreshed. */
class LeftAction extends Handler {
    private final WholeModeView view;

    LeftAction(WholeModeView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        view.initLayout();
    }
}
