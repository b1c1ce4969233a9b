package com.baidu.shucheng91.bookshelf;

import android.view.View;

import com.baidu.shucheng.ui.bookshelf.BookshelfOps;
import com.baidu.shucheng91.util.CommonUtils;

/**
 * Opens the add popup from the cover view.
 */
class AddButtonClickListener implements View.OnClickListener {
    final BookShelfAddPopup owner;

    AddButtonClickListener(BookShelfAddPopup bookShelfAddPopup) {
        this.owner = bookShelfAddPopup;
    }

    @Override
    public void onClick(View v) {
        // Acts only when isIntervalElapsed(1000) allows it; the click is logged and soft
        // input hidden before the popup appears.
        if (CommonUtils.isIntervalElapsed(1000)) {
            BookshelfOps.logAddBookClick();
            CommonUtils.hideSoftInput(v);
            this.owner.showPopup(v.getContext());
        }
    }
}
