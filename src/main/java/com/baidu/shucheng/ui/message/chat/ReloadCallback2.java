package com.baidu.shucheng.ui.message.chat;

import com.baidu.shucheng91.ActionCallback;

/**
 * Callback that, after a store action, re-reads the newest announcement id for the fragment, and
 * shows a waiting dialog first when a clearing reload found nothing.
 */
class ReloadCallback2 implements ActionCallback {
    final boolean clearFirst;
    final AnnouncementFragment owner;

    ReloadCallback2(AnnouncementFragment owner, boolean clearFirst) {
        this.owner = owner;
        this.clearFirst = clearFirst;
    }

    @Override
    public void onResult(int action, long items) {
        if (clearFirst && items <= 0) {
            owner.showWaitingDialog(false, 0);
        }

        // Only the id column of the single highest-id row is read, including deleted rows, because
        // no selection is given.
        owner.messageStore.queryAnnouncementsAsync(2,
                new String[]{"id"}, null, null, null, null,
                "id desc", "0,1", owner);
    }
}
