/*
 * Positive-button handler of ChatFragment's delete dialog. It asks messageDb to hide the message
 * by id and create time asynchronously under operation 6, and DeleteCallback handles the outcome
 * using this listener's message and activity.
 */
package com.baidu.shucheng.ui.message.chat;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.baidu.netprotocol.MessageDetail;

class DeleteMessageClickListener implements DialogInterface.OnClickListener {
    final ChatFragment outer;
    final MessageDetail detail;
    final FragmentActivity activity;

    DeleteMessageClickListener(ChatFragment outer, MessageDetail detail, FragmentActivity activity) {
        this.outer = outer;
        this.detail = detail;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.messageDb.hideMessageDetailAsync(6,
                detail.getId(), detail.getCreate_time(), new DeleteCallback(this));
    }
}
