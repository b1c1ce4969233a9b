/*
 * Finishes an announcement deletion: on success it updates the fragment's list and view, otherwise
 * it shows a short toast.
 */
package com.baidu.shucheng.ui.message.chat;

import com.nd.android.pandareader.dudu.R;
import com.baidu.shucheng91.ActionCallback;
import com.baidu.shucheng91.common.ToastHelper;

class DeleteCallback2 implements ActionCallback {
    final DeleteConfirmListener2 confirm;

    DeleteCallback2(DeleteConfirmListener2 confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onResult(int action, long items) {
        // A positive count means the store hid the row; loadHistoryAround runs while the item is
        // still in the list, then the list, the received times and the adapter are updated in that
        // order.
        if (items > 0) {
            this.confirm.owner.loadHistoryAround(this.confirm.announcement);
            this.confirm.owner.announcements.remove(this.confirm.announcement);
            this.confirm.owner.computeReceivedTimes(this.confirm.owner.announcements);
            this.confirm.owner.adapter.notifyDataSetChanged();
            // Removing the last item ends loading, just as an empty fetch does.
            if (this.confirm.owner.announcements == null ||
                    this.confirm.owner.announcements.isEmpty()) {
                this.confirm.owner.onLoadDone();
            }
        } else {
            ToastHelper.showShort(this.confirm.activity.getString(R.string.gz));
        }

    }
}
