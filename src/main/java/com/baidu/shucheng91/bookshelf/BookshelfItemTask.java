package com.baidu.shucheng91.bookshelf;

import android.text.TextUtils;

/**
 * Follow-up of a scanned NDL or EPUB book: reads its book id from the file and stores it on the
 * book's shelf row.
 */
final class BookshelfItemTask implements Runnable {
    private final BookInfo bookInfo;

    BookshelfItemTask(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    @Override
    public void run() {
        BookshelfManager.fillBookId(bookInfo);
        if (!TextUtils.isEmpty(bookInfo.bookId)) {
            BookshelfManager.database.setBookId(bookInfo.path, bookInfo.bookId);
        }
    }
}
