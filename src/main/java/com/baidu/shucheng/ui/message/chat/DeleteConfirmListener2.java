/*
 * Dialog click handler that asks the fragment's message store to hide the chosen announcement by
 * id. It passes itself to DeleteCallback2, so the result reaches the same fragment, announcement
 * and activity.
 */
package com.baidu.shucheng.ui.message.chat;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.baidu.netprotocol.AnnouncementBean;

class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
    final FragmentActivity activity;
    final AnnouncementBean announcement;
    final AnnouncementFragment owner;

    DeleteConfirmListener2(AnnouncementFragment owner, AnnouncementBean
            announcement, FragmentActivity activity) {
        this.owner = owner;
        this.announcement = announcement;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked, so any button this listener is attached to starts the
        // hide.
        this.owner.messageStore.hideAnnouncementAsync(
                6,
                this.announcement.getId(), new DeleteCallback2(this));
    }
}
