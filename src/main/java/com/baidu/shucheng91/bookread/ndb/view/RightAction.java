package com.baidu.shucheng91.bookread.ndb.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Page work of the whole-page view: 6 (the page has layers with something to show) reveals the
 * footer panel under the text.
 */
class RightAction extends Handler {
    private final WholeModeView view;

    RightAction(WholeModeView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 6 && view.footerPanel != null) {
            view.footerPanel.setVisibility(View.VISIBLE);
        }
    }
}
