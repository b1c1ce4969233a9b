/*
 * Dialog click listener that takes the open book off the shelf and then leaves the reader. It sets
 * removedFromShelf first, deletes the favorite only when a book id exists, and logs the stat for
 * that id even when it is empty. It then notifies the activity before finishAndExit. Unlike
 * DeleteBookDialogListener, it leaves the book file in place.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.shucheng.ui.bookshelf.BookshelfOps;
import com.baidu.shucheng91.favorite.FavoriteApi;

import java.util.Arrays;

class RemoveFromShelfListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    RemoveFromShelfListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removedFromShelf = true;

        String bookId = activity.getBookId();
        if (!TextUtils.isEmpty(bookId)) {
            FavoriteApi.deleteFavorites(Arrays.asList(bookId), activity.dataLoader);
        }
        BookshelfOps.logStatDetail(bookId, null);
        activity.onBookRemovedFromShelf();
        activity.catalogDb.isDownloadedCatalog(bookId);

        activity.finishAndExit();
    }
}
