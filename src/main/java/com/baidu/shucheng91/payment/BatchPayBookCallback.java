/*
 * Download callback that adds a fetched book file to the bookshelf by its path, name and id, with
 * the refresh and favourite flags set. Start and failure do nothing.
 */
package com.baidu.shucheng91.payment;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.ui.bookshelf.BookItemBuilder;
import com.baidu.shucheng.ui.bookshelf.BookshelfActions;
import com.baidu.shucheng91.bookread.ndlcache.DownloadCallbackBase;

class BatchPayBookCallback extends DownloadCallbackBase {

    final BatchPayBookListRunnable parent;

    BatchPayBookCallback(BatchPayBookListRunnable batchPayBookListRunnable) {
        this.parent = batchPayBookListRunnable;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(NdlFile ndlFile) {
        // The shelf entry is built from the downloaded file's absolute path and handed to
        // processBook.
        BookshelfActions.processBook(new BookItemBuilder(ndlFile.getAbsolutePath()).setBookName(ndlFile.getBookName()).setBookId(ndlFile.getBookId()).setRefresh(true).setAddFavorite(true).build());
    }
}
