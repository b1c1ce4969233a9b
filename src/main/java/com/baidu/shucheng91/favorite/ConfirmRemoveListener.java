/*
 * Positive button of the clear-all confirmation: it dismisses the dialog, then passes the bookmark
 * captured when the dialog was built to the page's clearBookmarks.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

import com.baidu.pandareader.engine.bean.BookMarkData;

class ConfirmRemoveListener implements DialogInterface.OnClickListener {

    final BookmarkListBase page;
    final BookMarkData bookmark;

    ConfirmRemoveListener(BookmarkListBase page, BookMarkData bookmark) {
        this.page = page;
        this.bookmark = bookmark;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        page.clearBookmarks(bookmark);
    }

}
