/*
 * Handles the confirm button of the delete dialog. It asks the store, with token 3, to hide the
 * user messages that match this conversation's name, and hands the follow-up to a DeleteCallback
 * bound to this listener.
 */
package com.baidu.shucheng.ui.message;

import android.content.DialogInterface;

import com.baidu.netprotocol.UserMessageBean;

class DeleteClickListener implements DialogInterface.OnClickListener {

    final UserMessageBean.UserMessage message;
    final MessageActivity activity;

    DeleteClickListener(MessageActivity activity, UserMessageBean.UserMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.messageStore.hideUserMessagesByNameAsync(3, message.getName(),
                new DeleteCallback(this));
    }
}
