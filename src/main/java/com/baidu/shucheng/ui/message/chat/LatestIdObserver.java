/*
 * Adapter observer that copies the id of the first announcement into the fragment's lastMessageId
 * after each data change.
 */
package com.baidu.shucheng.ui.message.chat;

import android.database.DataSetObserver;

import com.baidu.netprotocol.AnnouncementBean;

import java.util.List;

class LatestIdObserver extends DataSetObserver {
    final AnnouncementFragment owner;

    LatestIdObserver(AnnouncementFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        final List<AnnouncementBean> announcements = owner.announcements;
        // An empty or null list keeps the previous id rather than clearing it.
        if (announcements != null && !announcements.isEmpty()) {
            owner.lastMessageId = announcements.get(0).getId();
        }
    }
}
