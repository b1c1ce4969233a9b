/*
 * Scrolls the chat list by the keyboard height after the keyboard opens, or back after it closes.
 */
package com.baidu.shucheng.ui.message.chat;

import android.widget.ListView;

class ScrollRunnable implements Runnable {
    final KeyboardLayoutListener parent;
    final boolean isKeyboardShow;
    final ListView listView;
    final int bottomHeight;

    ScrollRunnable(KeyboardLayoutListener parent, boolean isKeyboardShow, ListView listView, int bottomHeight) {
        this.parent = parent;
        this.isKeyboardShow = isKeyboardShow;
        this.listView = listView;
        this.bottomHeight = bottomHeight;
    }

    @Override
    public void run() {
        if (isKeyboardShow) {
            // When the keyboard opens, the list scrolls down by its height so the lower rows move
            // up with it.
            listView.smoothScrollBy(bottomHeight, 0);
        } else {
            // hidden counts the rows below the last visible one: 20 rows with the last visible at
            // 15 gives 20 - 1 - 15 = 4, so the list scrolls back up. With fewer than 3 hidden rows
            // it stays put.
            int hidden = listView.getCount() - 1 - listView.getLastVisiblePosition();
            if (hidden >= 3) {
                listView.smoothScrollBy(-bottomHeight, 0);
            }
        }
    }
}
