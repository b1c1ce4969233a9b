/*
 * Reacts to a finished store action by updating the activity's empty state only when the row count
 * is zero or less.
 */
package com.baidu.shucheng.ui.message;

import com.baidu.shucheng91.ActionCallback;

class MessageFinishCallback implements ActionCallback {

    final MessageActivity activity;

    MessageFinishCallback(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int token, long row) {
        if (row <= 0) {
            activity.updateEmptyState();
        }
    }
}
