/*
 * Applies the result of a message save to the activity list, chosen by token. Token 5 replaces the
 * list with the given messages and redraws; token 4 does so only for a positive row id, keeping at
 * most 20 and enabling pull to refresh, and otherwise just updates the empty state. Other tokens
 * are only logged.
 */
package com.baidu.shucheng.ui.message;

import com.baidu.shucheng91.ActionCallback;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;

class MessageSaveCallback implements ActionCallback {

    final MessageActivity activity;
    final List messages;

    MessageSaveCallback(MessageActivity activity, List messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public void onResult(int token, long rowId) {
        Logger.log("xxxxxx", "CURD token = " + token + ",rowId = " + rowId);
        if (token == 5) {
            activity.messages.clear();
            activity.messages.addAll(messages);
            activity.adapter.notifyDataSetChanged();
            if (messages.size() > 0) {
                activity.loadingState.isLoading();
            }
        } else if (token == 4) {
            if (rowId > 0) {
                activity.refreshGroup.setRefreshEnable(true);
                // hasMore is true when at least 20 messages came back. Longer lists are cut to
                // their first 20.
                activity.hasMore = messages.size() >= 20;

                // Clearing first leaves only the new messages in the list; 25 messages leave the
                // first 20 shown.
                activity.messages.clear();
                int maxDefaultSize = 20;
                if (messages.size() > maxDefaultSize) {
                    activity.messages.addAll(messages.subList(0, maxDefaultSize));
                } else {
                    activity.messages.addAll(messages);
                }
                activity.adapter.notifyDataSetChanged();
                activity.loadingState.isLoading();
            } else {
                activity.updateEmptyState();
            }
            Logger.log("xxxxxx", "rowId = " + rowId);
        }

    }
}
