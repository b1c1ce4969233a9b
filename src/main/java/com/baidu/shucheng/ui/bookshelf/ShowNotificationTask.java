package com.baidu.shucheng.ui.bookshelf;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookshelf.DefaultBookInfo;
import com.baidu.shucheng91.util.StatHelper;

/**
 * Looks up the default info for the book id when run. Nothing is sent when no info exists. The id
 * becomes a string by concatenation, e.g. 42 gives "42".
 */
final class ShowNotificationTask implements Runnable {

    final String bookId;

    ShowNotificationTask(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public void run() {
        DefaultBookInfo info = com.baidu.shucheng91.bookshelf.BookshelfManager.getDefaultBook(bookId);
        if (info != null) {
            StatHelper.sendNotification(ApplicationInit.appContext, info.title, info.summary,
                    "" + info.id, info.link);
        }
    }
}
