/*
 * Runs on the UI thread after SendImageRunnable has stored an image message. It appends the
 * message to the end of ChatFragment's list, recomputes the time labels, refreshes the adapter and
 * scrolls to the newest row.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.netprotocol.MessageDetail;

class AddMessageRunnable implements Runnable {
    final SendImageRunnable parent;
    final MessageDetail detail;

    AddMessageRunnable(SendImageRunnable parent, MessageDetail detail) {
        this.parent = parent;
        this.detail = detail;
    }

    @Override
    public void run() {
        int size = parent.outer.messages.size();
        parent.outer.messages.add(size, detail);
        parent.outer.setChatTimes(parent.outer.messages);
        parent.outer.scrollOnDataChanged(false);

        parent.outer.messageAdapter.notifyDataSetChanged();
        parent.outer.scrollToEnd();
    }
}
