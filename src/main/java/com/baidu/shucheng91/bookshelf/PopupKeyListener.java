/*
 * Starts the hide animation on a back-key press while idle is true; returning false leaves the
 * event unconsumed.
 */
package com.baidu.shucheng91.bookshelf;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {
    final BookShelfAddPopup owner;
    final View view;

    PopupKeyListener(BookShelfAddPopup bookShelfAddPopup, View view) {
        this.owner = bookShelfAddPopup;
        this.view = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // back key pressed down
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && this.owner.idle) {
            this.view.startAnimation(this.owner.hideAnimation);
        }
        return false;
    }
}
