/*
 * Runs the main-thread steps of opening a book for one BookOpener: showing and hiding the waiting
 * indicator, launching the reader Intent, reporting errors and opening PDFs. BookOpener sends
 * MSG_START, and OpenTask sends the rest with MSG_COMPLETE last.
 */
package com.baidu.shucheng.reader;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookread.pdf.view.PdfViewActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class OpenHandler extends Handler {

    static final int MSG_START = 1;
    static final int MSG_COMPLETE = 2;
    static final int MSG_LAUNCH = 3;
    static final int MSG_ERROR = 4;

    static final int MSG_OPEN_PDF = 100;
    final BookOpener opener;

    OpenHandler(BookOpener opener, Looper looper) {
        super(looper);
        this.opener = opener;
    }

    @Override
    public void handleMessage(Message msg) {
        // While the activity is finishing every message is dropped, including the launch and the
        // hiding of the waiting indicator.
        if (opener.activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
        case MSG_START:
            // Only a BaseActivity has the waiting indicator; other activities get no visual
            // feedback.
            if (opener.activity instanceof BaseActivity) {
                ((BaseActivity) opener.activity).showWaiting(0);
            }
            break;
        case MSG_COMPLETE:
            if (opener.activity instanceof BaseActivity) {
                ((BaseActivity) opener.activity).hideWaiting();
            }
            break;
        case MSG_LAUNCH:
            Intent intent = (Intent) msg.obj;
            // With a callback set, the callback receives the Intent and nothing is started here.
            // Without one, a SecurityException from startActivity becomes a toast instead of a
            // crash.
            if (opener.callback == null) {
                try {
                    opener.activity.startActivity(intent);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    ToastHelper.showShortResId(R.string.e1);
                }
            } else {
                opener.callback.onIntent(intent);
            }
            break;
        case MSG_ERROR:
            // The exception's message is shown as a toast, and then the callback, if there is one,
            // receives the exception.
            Exception e = (Exception) msg.obj;
            ToastHelper.showShort(e.getMessage());
            if (opener.callback != null) {
                opener.callback.onError(e);
            }
            break;
        case MSG_OPEN_PDF:
            // PDFs resume at the saved page: the history's SectOffset, read into the paragraph index (as magazines read it);
            // its chapter index holds the saved percent.
            PdfViewActivity.openPdf(opener.activity, opener.filePath, opener.progress.getParagraphIndex());
            break;
        }
    }
}
