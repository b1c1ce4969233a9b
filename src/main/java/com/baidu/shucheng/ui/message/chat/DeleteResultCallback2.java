/*
 * Handles the result of hiding one notification. A positive result updates the conversation
 * summary, passes the id to sendReply, removes the item from the shown list and redraws it. Any
 * other result shows a short toast and leaves the list as it is.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.shucheng91.ActionCallback;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class DeleteResultCallback2 implements ActionCallback {
    DeleteResultCallback2(DeleteConfirmListener listener) {
        this.owner = listener;
    }

    final DeleteConfirmListener owner;

    @Override
    public void onResult(int action, long result) {
        if (result > 0) {
            owner.owner.reloadLatest(owner.notification);
            owner.owner.sendReply(owner.notification.getId() + "");
            owner.owner.notifications.remove(owner.notification);

            // This notify also lets LastIdObserver2 move lastId to the new last row.
            owner.owner.adapter.notifyDataSetChanged();

            if (owner.owner.notifications == null
                    || owner.owner.notifications.isEmpty()) {
                owner.owner.checkEmpty();
            }

        } else {
            ToastHelper.showShort(owner.activity.getString(R.string.h7));
        }
    }
}
