/*
 * Starts ReadModePopup's hide animation on a back-key press, but only while firstShow is set; the
 * animation listener then dismisses the popup.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.view.KeyEvent;
import android.view.View;

// SortPopup 键盘事件监听器
class ReadModeKeyListener implements View.OnKeyListener {
    final ReadModePopup popup;
    final View view;

    ReadModeKeyListener(ReadModePopup popup, View view) {
        this.popup = popup;
        this.view = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (popup.firstShow) {
                view.startAnimation(popup.hideAnim);
            }
        }
        // Returning false leaves the key event unconsumed, so normal back handling still runs.
        return false;
    }
}
