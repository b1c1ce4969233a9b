/*
 * Calls notifyDataSetChanged on ChatFragment's message adapter when run.
 */
package com.baidu.shucheng.ui.message.chat;

class NotifyAdapterRunnable implements Runnable {
    final ChatFragment outer;

    NotifyAdapterRunnable(ChatFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.messageAdapter.notifyDataSetChanged();
    }
}
