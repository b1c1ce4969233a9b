/*
 * Passes a message's content to ChatFragment.deleteCachedImage when run, and does nothing when the
 * message is null.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.netprotocol.MessageDetail;

class CopyContentRunnable implements Runnable {
    final ChatFragment outer;
    final MessageDetail detail;

    CopyContentRunnable(ChatFragment outer, MessageDetail detail) {
        this.outer = outer;
        this.detail = detail;
    }

    @Override
    public void run() {
        if (detail != null) {
            ChatFragment.deleteCachedImage(detail.getContent());
        }
    }
}
