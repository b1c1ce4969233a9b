/*
 * Download callback that, on success, hands the finished file to the bookshelf with its path, name
 * and id, book type "3", the favourite flag and refresh set. Start and failure do nothing.
 */
package com.baidu.shucheng.ui.main;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.ui.bookshelf.BookItemBuilder;
import com.baidu.shucheng.ui.bookshelf.BookshelfActions;
import com.baidu.shucheng91.bookread.ndlcache.DownloadCallbackBase;

class ReadOnlineCallback extends DownloadCallbackBase {
    final ReadOnlineRunnable parent;

    ReadOnlineCallback(ReadOnlineRunnable runnable) {
        this.parent = runnable;
    }

    @Override
    public void onSuccess(NdlFile file) {
        BookshelfActions.processBook(new BookItemBuilder(file.getAbsolutePath()).setBookName(file.getBookName()).setBookId(file.getBookId()).setBookType("3").setAddFavorite(true).setRefresh(true).build());
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure() {
    }
}
