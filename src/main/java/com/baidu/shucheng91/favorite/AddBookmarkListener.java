/*
 * Dismisses the confirmation dialog and asks the page to clear bookmarks keyed by values from the
 * page's launch arguments.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

import com.baidu.pandareader.engine.bean.BookMarkData;

class AddBookmarkListener implements DialogInterface.OnClickListener {

    final BookmarkListPage page;

    AddBookmarkListener(BookmarkListPage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BookMarkData book = new BookMarkData();
        // The "bookName" argument fills the book id and "bookID" fills the author, the two values
        // clearBookmarks passes to the DAO delete.
        book.setBookId(page.args.getString("bookName"));
        book.setAuthor(page.args.getString("bookID"));
        page.clearBookmarks(book);
    }

}
