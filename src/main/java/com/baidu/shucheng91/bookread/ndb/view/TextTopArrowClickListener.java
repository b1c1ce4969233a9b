package com.baidu.shucheng91.bookread.ndb.view;

import android.view.View;

/** The up arrow of a text layer: scrolls the text back one screen. */
class TextTopArrowClickListener implements View.OnClickListener {
    private final TextLayerView view;

    TextTopArrowClickListener(TextLayerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.scrollView.pageScroll(View.FOCUS_UP);
    }
}
