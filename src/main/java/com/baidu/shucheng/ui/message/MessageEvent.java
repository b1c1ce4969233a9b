/*
 * Wraps a change for message observers as a numeric type and an untyped payload; the factories use
 * type 1 for a user message and type 2 for a message detail, so receivers cast data by type.
 */
package com.baidu.shucheng.ui.message;

import com.baidu.netprotocol.MessageDetail;
import com.baidu.netprotocol.UserMessageBean;

@SuppressWarnings("unused")
public class MessageEvent {

    public int type;
    public Object data;

    public MessageEvent() {

    }

    public MessageEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public static MessageEvent ofMessage(UserMessageBean.UserMessage message) {
        return new MessageEvent(1, message);
    }

    public static MessageEvent ofDetail(MessageDetail detail) {
        return new MessageEvent(2, detail);
    }
}
