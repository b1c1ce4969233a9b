/*
 * Starts the hide animation when the full-screen popup view receives a touch while idle is true;
 * idle stays false during the hide, so further touches don't restart it.
 */
package com.baidu.shucheng91.bookshelf;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
    final BookShelfAddPopup owner;
    final View view;

    PopupTouchListener(BookShelfAddPopup bookShelfAddPopup, View view) {
        this.owner = bookShelfAddPopup;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.owner.idle) {
            this.view.startAnimation(this.owner.hideAnimation);
        }
        return false;
    }
}
