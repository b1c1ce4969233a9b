/*
 * An adapter observer that, after every data change, stores the id of the last shown notification
 * in the fragment's lastId. That id is the cursor that loadMore pages below.
 */
package com.baidu.shucheng.ui.message.chat;

import android.database.DataSetObserver;

import com.nd.android.pandareaderlib.util.Logger;

class LastIdObserver2 extends DataSetObserver {
    LastIdObserver2(NotificationFragment owner) {
        this.owner = owner;
    }

    final NotificationFragment owner;

    @Override
    public void onChanged() {
        super.onChanged();
        // An empty list leaves lastId at its previous value, which is -1 if nothing has been
        // loaded yet.
        if (owner.notifications != null && !owner.notifications.isEmpty()) {
            owner.lastId = owner.notifications.get(owner.notifications.size() - 1).getId();

            Logger.debug("xxxxxx", "Notification mLastId=" + owner.lastId);
        }
    }
}
