/*
 * Handles the result of hiding a message once deletion was confirmed. A positive result updates
 * ChatFragment's state, and zero or less shows the R.string.gz toast.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.shucheng91.ActionCallback;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class DeleteCallback implements ActionCallback {
    final DeleteMessageClickListener parent;

    DeleteCallback(DeleteMessageClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int type, long data) {
        if (data > 0) {
            ChatFragment.onMessageDeleted(parent.outer, parent.detail);

            // Messages with send status 1 are passed to sendReply by id. Other messages are
            // removed from the local table by row id, but only when a row id above 0 was assigned.
            if (parent.detail.getSend_status() == 1) {
                parent.outer.sendReply(parent.detail.getId() + "");

            } else {
                if (parent.detail.getRowid() > 0) {
                    parent.outer.messageDb.deleteMessageDetailByRowIdAsync(0,
                            parent.detail.getRowid(), new DeleteLogCallback(this));
                }
            }

            // The in-memory list is updated in both branches, and time labels are recomputed for
            // what remains. An empty list then triggers onRefreshComplete.
            parent.outer.messages.remove(parent.detail);
            parent.outer.setChatTimes(parent.outer.messages);
            parent.outer.messageAdapter.notifyDataSetChanged();
            if (parent.outer.messages == null || parent.outer.messages.isEmpty()) {
                parent.outer.onRefreshComplete();
            }

        } else {
            ToastHelper.showShort(parent.activity.getString(R.string.gz));
        }
    }
}
