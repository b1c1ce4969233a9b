package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;

/**
 * The PdfViewActivity's page reader: a tap in the middle shows or hides the controls, and the seek
 * bar follows the page shown.
 */
class ReaderViewFactory extends ReaderView {
    final PdfViewActivity activity;

    ReaderViewFactory(Context context, PdfViewActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onMoveToChild(int index) {
        activity.pageIndex = index;
        if (activity.pageSeekBar != null) {
            activity.pageSeekBar.setProgress(index);
        }
    }

    @Override
    protected void onTapMainDocArea() {
        if (activity.controlsVisible) {
            activity.hideControls();
        } else {
            activity.showControls();
        }
    }
}
