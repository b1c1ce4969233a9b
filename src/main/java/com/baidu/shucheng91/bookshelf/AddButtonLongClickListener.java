/*
 * Consumes every long press on the add cover by returning true, so the view does no further
 * long-click handling.
 */
package com.baidu.shucheng91.bookshelf;

import android.view.View;

class AddButtonLongClickListener implements View.OnLongClickListener {
    final BookShelfAddPopup owner;

    AddButtonLongClickListener(BookShelfAddPopup bookShelfAddPopup) {
        this.owner = bookShelfAddPopup;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
