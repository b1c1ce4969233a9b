/*
 * Refreshes ChatFragment's message adapter when run, optionally replacing the list contents first
 * and scrolling to the end afterwards.
 */
package com.baidu.shucheng.ui.message.chat;

import java.util.List;

class RefreshListRunnable implements Runnable {
    final ChatFragment outer;

    final int position;
    final List messages;
    final boolean scrollToEnd;

    RefreshListRunnable(ChatFragment outer, int position, List messages, boolean scrollToEnd) {
        this.outer = outer;
        this.position = position;
        this.messages = messages;
        this.scrollToEnd = scrollToEnd;
    }

    @Override
    public void run() {
        // The list is replaced only when position is above 0; at 0 or below, the adapter is
        // refreshed on the current list.
        if (position > 0) {
            outer.messages.clear();
            outer.messages.addAll(messages);
        }

        outer.messageAdapter.notifyDataSetChanged();
        if (scrollToEnd) {
            outer.scrollToEnd();
        }
    }

}
