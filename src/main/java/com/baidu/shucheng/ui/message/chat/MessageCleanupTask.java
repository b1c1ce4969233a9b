/*
 * Loads the next page of older announcements below maxId for the fragment, and first tops up the
 * local store from the server when it holds too few. The count and the server call run on the
 * calling thread, because requester.load returns the response directly. Only the final page query
 * is asynchronous, and it passes the fragment as the receiver of the rows.
 */
package com.baidu.shucheng.ui.message.chat;

import android.text.TextUtils;

import com.baidu.netprotocol.AnnouncementBean;
import com.baidu.netprotocol.Room;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.RequestType;

import java.util.List;

class MessageCleanupTask implements Runnable {

    final long maxId;
    final AnnouncementFragment owner;

    MessageCleanupTask(AnnouncementFragment owner, long maxId) {
        this.owner = owner;
        this.maxId = maxId;
    }

    @Override
    public void run() {
        boolean zero = false;
        int count = owner.messageStore.countAnnouncements("is_delete=? and id<?",
                new String[]{String.valueOf(0), String.valueOf(maxId)});
        // Fewer than a page stored locally: fetch the missing ones from the server first
        if (count < 5) {
            // The oldest stored row, found by ascending id with SQLite limit "0,1" and whether
            // deleted or not, is the anchor the server request starts from.
            List<AnnouncementBean> announcements = owner.messageStore.queryAnnouncements(null, null,
                    null, null, null, "id asc", "0,1");
            if (announcements != null && !announcements.isEmpty()) {
                // The request asks for the page size of 5 minus what is stored; for example, 2
                // stored rows below maxId ask for 3 more.
                String url = UrlBuilder.getMessageListUrl(
                        false, owner.userId + "",
                        announcements.get(0).getId() + "",
                        (5 - count) + "");

                BdwxResponse response = owner.requester.load(RequestType.ACT, 7001,
                        url, BdwxResponse.class);
                String result;
                if (response != null && response.getCode() == 0
                        && !TextUtils.isEmpty(result = response.getResult())) {
                    Room room = Room.getIns(result);
                    if (room != null) {
                        List<AnnouncementBean> remoteAnnouncements = AnnouncementBean.from(room);
                        if (remoteAnnouncements != null) {
                            for (int i = 0; i < remoteAnnouncements.size(); ++i) {
                                AnnouncementBean announcement = remoteAnnouncements.get(i);
                                owner.messageStore.insertAnnouncement(announcement);
                            }
                        }
                    }
                } else if (response == null) {
                    zero = true;
                }
            }
        }
        if (zero) {
            owner.refreshOnUi();
        } else {
            // Rows are read newest first with limit "0,5", so at most five non-deleted rows below
            // maxId come back.
            owner.messageStore.queryAnnouncementsAsync(5, null,
                    "is_delete=? and id<?",
                    new String[]{String.valueOf(0), String.valueOf(maxId)}, null,
                    null, "id desc", "0,5",
                    owner);
        }
    }
}
