/*
 * Handles a tap in the bookmark options list. After dismissing it, item 0 opens the bookmark, item
 * 1 shows the delete-one confirmation and item 2 shows the clear-all confirmation for the same
 * bookmark.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

import com.baidu.pandareader.engine.bean.BookMarkData;

class BookmarkOptionsListener implements DialogInterface.OnClickListener {

    final BookmarkListBase page;
    final BookMarkData bookmark;

    BookmarkOptionsListener(BookmarkListBase page, BookMarkData bookmark) {
        this.page = page;
        this.bookmark = bookmark;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any other position only dismisses the dialog.
        switch (which) {
            case 0:
                page.openBookmark(bookmark);
                break;

            case 1:
                page.showActionDialog(BookmarkListBase.DIALOG_DELETE_ONE, bookmark);
                break;

            case 2:
                page.showActionDialog(BookmarkListBase.DIALOG_CLEAR_ALL, bookmark);
                break;
        }
    }

}
