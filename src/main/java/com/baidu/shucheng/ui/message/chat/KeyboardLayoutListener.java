/*
 * Reacts to the soft keyboard opening or closing. It records the state in initialLoadDone, which
 * TouchHideKeyboardListener reads, then posts a ScrollRunnable that shifts the list by
 * bottomHeight.
 */
package com.baidu.shucheng.ui.message.chat;

import android.widget.ListView;

import com.baidu.shucheng.ui.view.framelayout.SoftKeyboardListener;

class KeyboardLayoutListener implements SoftKeyboardListener {
    final ChatFragment outer;

    KeyboardLayoutListener(ChatFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onKeyboardStateChanged(boolean isKeyboardShow, int bottomHeight) {
        outer.initialLoadDone = isKeyboardShow;
        // The flag is written before the isAdded check, so it stays current even when the fragment
        // is detached.
        if (!outer.isAdded()) {
            return;
        }
        ListView list = outer.listView;
        list.post(new ScrollRunnable(this, isKeyboardShow, list, bottomHeight));
    }
}
