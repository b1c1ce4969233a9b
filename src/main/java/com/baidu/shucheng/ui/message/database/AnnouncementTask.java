/*
 * Runnable that, when run, queries announcements from MessageDatabase using the stored query
 * arguments, then passes the resulting list with the request id to
 * MessageDatabase.postListCallback.
 */
package com.baidu.shucheng.ui.message.database;

import com.baidu.netprotocol.AnnouncementBean;
import com.baidu.shucheng91.ListCallback;

import java.util.List;

class AnnouncementTask implements Runnable {
    final MessageDatabase database;
    /**
     * The fields from columns through limit go to queryAnnouncements unchanged and in this order;
     * the task supplies no defaults, so null fields reach the query as null.
     */
    final String[] columns;
    final String selection;
    final String[] selectionArgs;
    final String groupBy;
    final String having;
    final String orderBy;
    final String limit;
    /**
     * Not used by the query itself; it is passed unchanged to postListCallback along with the
     * result.
     */
    final int requestId;
    final ListCallback callback;

    AnnouncementTask(MessageDatabase database,
                     String[] columns, String selection,
                     String[] selectionArgs, String groupBy,
                     String having, String orderBy,
                     String limit, int requestId,
                     ListCallback callback) {
        this.database = database;
        this.columns = columns;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.groupBy = groupBy;
        this.having = having;
        this.orderBy = orderBy;
        this.limit = limit;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<AnnouncementBean> announcements = database.queryAnnouncements(columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
        MessageDatabase.postListCallback(database, requestId, announcements, callback);
    }
}
