package com.baidu.shucheng91.bookread.ndb.view;

import android.view.View;

/** The up arrow of a ScrollTextView: scrolls the text back one screen, then updates the arrows. */
class TopArrowClickListener implements View.OnClickListener {
    private final ScrollTextView view;

    TopArrowClickListener(ScrollTextView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.scrollView.pageScroll(View.FOCUS_UP);
        view.scheduleArrowUpdate();
    }
}
