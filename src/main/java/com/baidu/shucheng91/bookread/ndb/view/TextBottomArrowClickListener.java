package com.baidu.shucheng91.bookread.ndb.view;

import android.view.View;

/** The down arrow of a text layer: scrolls the text on one screen. */
class TextBottomArrowClickListener implements View.OnClickListener {
    private final TextLayerView view;

    TextBottomArrowClickListener(TextLayerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.scrollView.pageScroll(View.FOCUS_DOWN);
    }
}
