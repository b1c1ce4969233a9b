/*
 * Download callback passed in by BatchPayPage.processResult. When a purchased book file arrives,
 * it is added to the bookshelf by path, name and id, with the refresh and favourite flags set.
 * Start and failure do nothing.
 */
package com.baidu.shucheng91.payment;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.ui.bookshelf.BookItemBuilder;
import com.baidu.shucheng.ui.bookshelf.BookshelfActions;
import com.baidu.shucheng91.bookread.ndlcache.DownloadCallbackBase;

class BatchPayDownloadCallback extends DownloadCallbackBase {

    final BatchPayPage page;

    BatchPayDownloadCallback(BatchPayPage batchPayPage) {
        this.page = batchPayPage;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(NdlFile ndlFile) {
        BookshelfActions.processBook(new BookItemBuilder(ndlFile.getAbsolutePath()).setBookName(ndlFile.getBookName()).setBookId(ndlFile.getBookId()).setRefresh(true).setAddFavorite(true).build());
    }
}
