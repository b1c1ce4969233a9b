package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng.ui.bookshelf.BookshelfOps;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.favorite.FavoriteApi;

import java.io.File;
import java.util.Arrays;

class DeleteBookDialogListener implements DialogInterface.OnClickListener {

    final TextViewerActivity activity;

    DeleteBookDialogListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The order is: remove the favorite, log the removal, scan the file, then exit.
        String bookId = activity.getBookId();

        if (!TextUtils.isEmpty(bookId)) {
            FavoriteApi.deleteFavorites(Arrays.asList(bookId), activity.dataLoader);
        }

        activity.removedFromShelf = true;
        BookshelfOps.logStatDetail(bookId, null);

        // getFilePath must not be null; new File(null) throws NullPointerException.
        File file = new File(activity.bookInformation.getFilePath());

        BookshelfManager bookshelfManager = BookshelfManager.getInstance();
        // The scan runs against the shelf manager's bookmark DAO and favorite store, with null for the
        // first two arguments.
        BookFileScanner.deleteBook(
                null
                , null
                , file
                , bookshelfManager.getBookMarkDao()
                , bookshelfManager.getFavoriteStore()
        );

        activity.finishAndExit();
    }
}
