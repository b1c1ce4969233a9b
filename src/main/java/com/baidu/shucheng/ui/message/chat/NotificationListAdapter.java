/*
 * Adapter for the notification list that reads the fragment's state to decide on the footer. It
 * returns the fragment's inflated load-more view and reports a footer only while hasMore is set,
 * the list is non-empty and no header refresh is running.
 */
package com.baidu.shucheng.ui.message.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netprotocol.UserNotification;
import com.baidu.shucheng.ui.message.adapter.NotificationAdapter;
import com.baidu.shucheng91.common.file.DrawableLoader;

import java.util.List;

class NotificationListAdapter extends NotificationAdapter {
    NotificationListAdapter(NotificationFragment owner, Context context, DrawableLoader imageLoader, List list) {
        super(context, imageLoader, list);

        this.owner = owner;
    }

    final NotificationFragment owner;

    @Override
    protected View getLoadMoreView(ViewGroup parent) {
        return owner.loadMoreView;
    }

    @Override
    public boolean hasLoadMore() {
        boolean more = false;
        if (owner.hasMore) {
            more = owner.notifications != null && !owner.notifications.isEmpty();
            if (more) {
                UserNotification chat = owner.notifications.get(owner.notifications.size() - 1);
            }
            // For example, hasMore true with 5 rows shows the footer, but while a pull refresh
            // runs it stays hidden until stopRefreshing notifies the adapter.
            more = owner.notifications != null && !owner.notifications.isEmpty() &&
                    !owner.refreshGroup.isHeaderRefreshing();
        }
        return more;
    }
}
