/*
 * Stores a typed text message and sends it, running on TaskExecutor. When ensureRoom returns
 * false, it builds the message, inserts it to get a row id, posts AppendMessageRunnable to update
 * the list and calls sendMessage. A failed insert shows the R.string.ow toast and leaves the input
 * text unchanged.
 */
package com.baidu.shucheng.ui.message.chat;

import android.support.v4.app.FragmentActivity;

import com.baidu.netprotocol.MessageDetail;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class SendMessageRunnable implements Runnable {
    final SendOnEditorActionListener parent;

    final FragmentActivity activity;
    final String text;

    SendMessageRunnable(SendOnEditorActionListener parent, FragmentActivity activity, String text) {
        this.parent = parent;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        if (parent.outer.ensureRoom() == false) {
            MessageDetail message = parent.outer.createMessage(activity, text);
            long rowid = parent.outer.messageDb.insertMessageDetail(message);
            // A row id of 0 or below means the insert failed, and nothing is shown or sent.
            if (rowid > 0) {
                message.setRowid((int) rowid);
                parent.outer.runOnUi(new AppendMessageRunnable(this, message));
                // The UI update is only posted, so sendMessage may start before the message
                // appears in the list.
                parent.outer.sendMessage(rowid, message, true);

            } else {
                ToastHelper.showShortResId(R.string.ow);
            }
        }
    }

}
