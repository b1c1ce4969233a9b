/*
 * After announcements are saved, queries the store for up to three of the newest non-deleted rows
 * and delivers them to the fragment.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.shucheng91.ActionCallback;
import com.nd.android.pandareaderlib.util.Logger;

class SaveCallback implements ActionCallback {
    final AnnouncementFetchCallback owner;

    SaveCallback(AnnouncementFetchCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int action, long items) {
        owner.owner.messageStore.queryAnnouncementsAsync(4, null, "is_delete=?",
                new String[]{String.valueOf(0)}, null, null,
                "id desc", "0,3", owner.owner);
        // The items value is only logged here and does not affect the query.
        Logger.log("xxxxxx", "rowId = " + items);
    }
}
