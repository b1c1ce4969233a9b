/*
 * Positive button of the delete-one confirmation: it dismisses the dialog, then calls the page's
 * deleteBookmark with the bookmark captured when the dialog was built.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

import com.baidu.pandareader.engine.bean.BookMarkData;

class ConfirmSaveListener implements DialogInterface.OnClickListener {

    final BookmarkListBase page;
    final BookMarkData bookmark;

    ConfirmSaveListener(BookmarkListBase page, BookMarkData bookmark) {
        this.page = page;
        this.bookmark = bookmark;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        page.deleteBookmark(bookmark);
    }

}
