/*
 * Handles taps on the shelf control in the reader. If the book is off the shelf, a notice is shown
 * first. Then, at most once per 200 ms interval, the page handler gets message 6 followed by
 * message 2.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;
import com.brivirix.compat.obletec.chapter.GeneralChapterLoaderCompat;

class ShelfClickListener implements View.OnClickListener {

    final TextViewerActivity activity;

    ShelfClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The notice does not stop the tap: the messages below are still sent when the interval
        // check passes.
        if (GeneralChapterLoaderCompat.isBookShelfOff(activity.getBookId())) {
            activity.showOffShelfNotice();
        }
        if (CommonUtils.isIntervalElapsed(200)) {
            // Both messages are sent in this order on the same handler, so 6 is handled before 2.
            activity.pageHandler.sendEmptyMessage(6);
            activity.pageHandler.sendEmptyMessage(2);
        }
    }

}
