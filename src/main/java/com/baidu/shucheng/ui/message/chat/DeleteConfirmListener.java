/*
 * Serves as the positive-button handler for the long-press delete dialog in NotificationFragment.
 * It asks the fragment's database to hide the chosen notification by id and hands the outcome to
 * DeleteResultCallback2.
 */
package com.baidu.shucheng.ui.message.chat;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.baidu.netprotocol.UserNotification;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    DeleteConfirmListener(NotificationFragment owner, UserNotification notification, FragmentActivity activity) {
        this.owner = owner;
        this.notification = notification;
        this.activity = activity;
    }

    final NotificationFragment owner;
    final UserNotification notification;
    final FragmentActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener passes itself so the callback can reach the fragment, the notification and
        // the activity.
        owner.messageDao.hideUserNotificationAsync(
                3,
                notification.getId(), new DeleteResultCallback2(DeleteConfirmListener.this));
    }
}
