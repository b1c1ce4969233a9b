/*
 * Runs on the UI thread after SendMessageRunnable has stored a text message. It clears the input,
 * appends the message, recomputes time labels, refreshes the adapter and scrolls to the end.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.netprotocol.MessageDetail;

class AppendMessageRunnable implements Runnable {
    final SendMessageRunnable parent;

    final MessageDetail message;

    AppendMessageRunnable(SendMessageRunnable parent, MessageDetail message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void run() {
        // The input is cleared only here, after the insert succeeded, so a failed insert leaves
        // the typed text in place.
        parent.parent.outer.inputEditText.setText("");

        int size = parent.parent.outer.messages.size();
        parent.parent.outer.messages.add(size, message);
        parent.parent.outer.setChatTimes(parent.parent.outer.messages);
        parent.parent.outer.scrollOnDataChanged(false);

        parent.parent.outer.messageAdapter.notifyDataSetChanged();
        parent.parent.outer.scrollToEnd();
    }
}
