/*
 * After a count comes back, shows the waiting view only when built with showWaiting and the count
 * is zero or less, then always requeries local messages by id ascending with token 1, with the
 * activity as receiver.
 */
package com.baidu.shucheng.ui.message;

import com.baidu.shucheng91.ActionCallback;

class MessageQueryCallback implements ActionCallback {

    final MessageActivity activity;
    final boolean showWaiting;

    MessageQueryCallback(MessageActivity activity, boolean showWaiting) {
        this.activity = activity;
        this.showWaiting = showWaiting;
    }

    @Override
    public void onResult(int token, long count) {
        if (showWaiting && count <= 0) {
            activity.showWaiting(false, 0);
        }
        // 重新加载本地消息
        activity.messageStore.queryUserMessagesAsync(1,
                new String[]{"id", "other_user_id", "create_time"},
                null, null, null, null,
                "id asc", null, activity);
    }
}
