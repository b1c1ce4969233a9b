/*
 * Handles the result of a bubble update for one message: a positive row count redraws the message
 * list, and a zero or negative count writes the bubble value held here back onto the message.
 */
package com.baidu.shucheng.ui.message;

import com.baidu.netprotocol.UserMessageBean;
import com.baidu.shucheng91.ActionCallback;
import com.nd.android.pandareaderlib.util.Logger;

class MessageBubbleCallback implements ActionCallback {

    final MessageActivity activity;
    final UserMessageBean.UserMessage message;
    final int bubble;

    MessageBubbleCallback(MessageActivity activity, UserMessageBean.UserMessage message, int bubble) {
        this.activity = activity;
        this.message = message;
        this.bubble = bubble;
    }

    @Override
    public void onResult(int token, long row) {
        Logger.log("xxxxxx", "line=" + row);
        if (row > 0) {
            activity.adapter.notifyDataSetChanged();
        } else {
            message.setBubble(bubble);
        }
    }
}
