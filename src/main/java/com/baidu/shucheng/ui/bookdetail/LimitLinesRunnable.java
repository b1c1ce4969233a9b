/*
 * Gives the description the lines left from a five-line budget after the given view, e.g. a 2-line
 * view leaves 3, and 5 or more lines still leaves 1.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.widget.TextView;

class LimitLinesRunnable implements Runnable {
    final BaseBookDetailActivity activity;
    final TextView view;

    LimitLinesRunnable(BaseBookDetailActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        if (activity.descriptionText != null) {
            int limit = 5 - view.getLineCount();
            activity.descriptionText.setLimitLines(limit <= 0 ? 1 : limit);
        }
    }
}
