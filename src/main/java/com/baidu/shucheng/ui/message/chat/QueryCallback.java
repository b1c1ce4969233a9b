/*
 * Receives the result of a message lookup and passes the first returned message to
 * ChatFragment.forwardMessage. When the list is null or empty, the original message is forwarded
 * instead, with its content and create time set to null.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.netprotocol.MessageDetail;
import com.baidu.shucheng91.ListCallback;

import java.util.List;

class QueryCallback implements ListCallback<MessageDetail> {
    final ChatFragment outer;
    final MessageDetail detail;

    QueryCallback(ChatFragment outer, MessageDetail detail) {
        this.outer = outer;
        this.detail = detail;
    }

    @Override
    public void onResult(int operation, List<MessageDetail> messages) {
        if (messages == null || messages.isEmpty()) {
            detail.setContent(null);
            detail.setCreate_time(null);
            outer.forwardMessage(detail);

        } else {
            outer.forwardMessage(messages.get(0));
        }
    }
}
