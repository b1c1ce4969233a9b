package com.baidu.shucheng91.bookread.pdf.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 3123 brings the controls back, e.g. after the reader resumes with them open.
 */
class PageTurnHandler extends Handler {
    final PdfViewActivity activity;

    PageTurnHandler(PdfViewActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 3123 && activity.readerView != null) {
            activity.showControls();
        }
    }
}
