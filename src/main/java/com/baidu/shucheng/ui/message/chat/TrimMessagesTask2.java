/*
 * Trims the local announcement table after TrimCallback3 receives a count. Two independent passes
 * run in order: the first caps non-deleted rows when the count exceeds 30, and the second runs
 * only with a network connection and removes flagged rows from the middle of the id range.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.netprotocol.AnnouncementBean;
import com.baidu.shucheng91.download.DownloadManager;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;

class TrimMessagesTask2 implements Runnable {

    final long trimLine;
    final TrimCallback3 owner;

    TrimMessagesTask2(TrimCallback3 owner, long trim) {
        this.owner = owner;
        trimLine = trim;
    }

    @Override
    public void run() {
        Logger.log("xxxxxx", "trim line is " + trimLine);
        int count;
        List<AnnouncementBean> announcements;
        String selection;
        String order;
        String limit;
        // Keep only the newest 30 records that are not marked deleted
        if (trimLine > 30) {
            selection = "is_delete=?";
            final String[] sel = new String[]{"0"};
            order = "id desc";
            // Limit "30,1" skips the 30 newest non-deleted rows and returns the 31st. Deleting
            // every non-deleted row with an id up to that row's id leaves the 30 newest; for
            // example, 45 such rows lose 15.
            limit = "30,1";
            announcements = owner.owner.messageStore.queryAnnouncements(null, selection, sel,
                    null, null, order, limit);
            if (announcements != null && !announcements.isEmpty()) {
                AnnouncementBean ann = announcements.get(0);
                selection = "is_delete=? and id<=?";
                final String[] selectionArgs = new String[]{"0", String.valueOf(ann.getId())};
                // The count only decides whether this pass runs, while the cut point comes from
                // the rows actually stored.
                count = (int) owner.owner.messageStore.deleteAnnouncements(selection, selectionArgs);
                Logger.log("xxxxxx", "清理" + count + "条记录");
            }
        }

        // Drop deleted records lying strictly between the oldest and newest ids
        if (DownloadManager.isNetworkConnected()) {
            order = "id desc";
            limit = "0,1";
            announcements = owner.owner.messageStore.queryAnnouncements(new String[]{"id"},
                    null, null, null, null, order, limit);
            long maxId;
            // Both bounds come from all rows, deleted or not, and the strict comparisons keep the
            // oldest and newest rows even when flagged. For example, with ids 10, 20 and 50 all
            // flagged, only 20 is removed.
            if (announcements != null && !announcements.isEmpty()) {
                maxId = announcements.get(0).getId();
                order = "id asc";
                limit = "0,1";
                announcements = owner.owner.messageStore.queryAnnouncements(new String[]{"id"},
                        null, null, null, null, order, limit);
                long minId;
                if (announcements != null && !announcements.isEmpty()) {
                    minId = announcements.get(0).getId();
                    selection = "id<? and id>? and is_delete=?";
                    final String[] selectionArgs = new String[]{String.valueOf(maxId),
                                                                String.valueOf(minId),
                                                                "1"};
                    owner.owner.messageStore.deleteAnnouncements(selection, selectionArgs);
                }
            }
        }
    }
}
