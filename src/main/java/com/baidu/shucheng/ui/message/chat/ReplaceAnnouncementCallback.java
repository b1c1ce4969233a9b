package com.baidu.shucheng.ui.message.chat;

import com.baidu.netprotocol.AnnouncementBean;
import com.baidu.shucheng91.ListCallback;

import java.util.List;

/**
 * Picks the announcement to share after a lookup: the first row found, or else the held
 * announcement with its content and creation time cleared.
 */
class ReplaceAnnouncementCallback implements ListCallback<AnnouncementBean> {
    final AnnouncementBean announcement;
    final AnnouncementFragment owner;

    ReplaceAnnouncementCallback(AnnouncementFragment owner, AnnouncementBean bean) {
        this.owner = owner;
        this.announcement = bean;
    }

    @Override
    public void onResult(int totalCount, List<AnnouncementBean> datas) {
        if (datas != null && !datas.isEmpty()) {
            owner.shareToChat(datas.get(0));
        } else {
            // The held bean is changed in place, so any other holder of the same object also sees
            // the cleared fields.
            announcement.setContent(null);
            announcement.setCreate_time(null);
            owner.shareToChat(announcement);
        }
    }
}
