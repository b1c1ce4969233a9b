/*
 * Finishes a conversation delete once the store has hidden its rows. A positive result id triggers
 * the local data delete, the list removal and the adapter refresh.
 */
package com.baidu.shucheng.ui.message;

import com.baidu.shucheng91.ActionCallback;

class DeleteCallback implements ActionCallback {

    final DeleteClickListener parent;

    DeleteCallback(DeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int action, long resultId) {
        if(resultId > 0) {
            parent.activity.deleteMessage(parent.message);
            parent.activity.messages.remove(parent.message);
            parent.activity.adapter.notifyDataSetChanged();
        }
        // This runs even when nothing was hidden, so an empty list still falls into the error
        // state.
        parent.activity.updateEmptyState();
    }

}
