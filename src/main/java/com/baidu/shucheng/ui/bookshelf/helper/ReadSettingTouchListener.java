/*
 * Any touch starts ReadSettingPopup's hide animation unless it is already running, and returns
 * false so the touch is not consumed.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.view.MotionEvent;
import android.view.View;

// ReadSettingPopup 触屏事件监听器
class ReadSettingTouchListener implements View.OnTouchListener {
    final ReadSettingPopup popup;
    final View view;

    ReadSettingTouchListener(ReadSettingPopup popup, View view) {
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
