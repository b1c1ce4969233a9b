package com.baidu.shucheng91.bookread.ndb.view;

import android.view.View;

/** The down arrow of a ScrollTextView: scrolls the text on one screen, then updates the arrows. */
class BottomArrowClickListener implements View.OnClickListener {
    private final ScrollTextView view;

    BottomArrowClickListener(ScrollTextView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.scrollView.pageScroll(View.FOCUS_DOWN);
        view.scheduleArrowUpdate();
    }
}
