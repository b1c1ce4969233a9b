/*
 * Smoothly scrolls the given list to the stored position when run.
 */
package com.baidu.shucheng.ui.message.chat;

import android.widget.ListView;

class ScrollToPositionRunnable implements Runnable {
    final ChatFragment outer;
    final ListView listView;
    final int position;

    ScrollToPositionRunnable(ChatFragment outer, ListView listView, int position) {
        this.outer = outer;
        this.listView = listView;
        this.position = position;
    }

    @Override
    public void run() {
        listView.smoothScrollToPosition(position);
    }
}
