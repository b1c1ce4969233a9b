/*
 * Resends a stored chat message: its row is updated from the current detail before the fragment
 * sends it again under the same row id.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.netprotocol.MessageDetail;
import com.nd.android.pandareaderlib.util.Logger;

class ResendMessageTask implements Runnable {
    final MessageDetail message;
    final ChatFragment owner;

    ResendMessageTask(ChatFragment owner, MessageDetail detail) {
        this.owner = owner;
        message = detail;
    }

    @Override
    public void run() {
        // The update comes first, so the stored row already matches what is being sent.
        owner.messageDb.updateMessageDetail(message.getRowid(), message);
        owner.sendMessage(message.getRowid(), message, false);
        Logger.log("xxxxxx", "resendMessage rawId = " + message.getRowid());
    }
}
