package com.baidu.shucheng91.zone.novelzone;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.ui.bookshelf.BookItem;
import com.baidu.shucheng.ui.bookshelf.BookItemBuilder;
import com.baidu.shucheng.ui.bookshelf.BookshelfActions;
import com.baidu.shucheng91.bookread.ndlcache.DownloadCallbackBase;
import com.brivirix.compat.obletec.ObleTecCompat;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * A catalogue opened from the user's own list ("readuserdo") loads the book of its action url
 * before the chapter opens: once the book file is there it goes on the bookshelf.
 */
final class BookshelfAddCallback extends DownloadCallbackBase {
    final ROChapterActivity activity;

    BookshelfAddCallback(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        Logger.debug("catalogue: loading the book of " + activity.bookId);
    }

    @Override
    public void onSuccess(NdlFile ndlFile) {
        BookItem book = new BookItemBuilder(ndlFile.getAbsolutePath())
                .setBookName(ndlFile.getBookName())
                .setBookId(ndlFile.getBookId())
                .setAddFavorite(false)
                .setRefresh(true)
                .build();
        // Books of the CML site are not synced, as everywhere else.
        if (!ObleTecCompat.isCMLSite(activity.siteId)) {
            book.setNeedSync(true);
        }
        BookshelfActions.processBook(book);
    }

    @Override
    public void onFailure() {
        Logger.e("catalogue: the book of " + activity.bookId + " could not be loaded");
    }
}
