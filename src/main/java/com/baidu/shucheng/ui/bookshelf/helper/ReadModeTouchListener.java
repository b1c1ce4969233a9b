/*
 * Any touch starts ReadModePopup's hide animation unless it is already running, and returns false
 * so the touch is not consumed.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.view.MotionEvent;
import android.view.View;

// SortPopup 触屏事件监听器
class ReadModeTouchListener implements View.OnTouchListener {
    final ReadModePopup popup;
    final View view;

    ReadModeTouchListener(ReadModePopup popup, View view) {
        this.popup = popup;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        if (popup.firstShow) {
            view.startAnimation(popup.hideAnim);
        }
        return false;
    }
}
