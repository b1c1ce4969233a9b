package com.baidu.shucheng.ui.main;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.ui.bookshelf.BookEntryBuilder;
import com.baidu.shucheng.ui.bookshelf.BookshelfActions;
import com.baidu.shucheng91.bookread.ndlcache.DownloadCallbackBase;

class ReadOnlineCallback extends DownloadCallbackBase {
    final ReadOnlineRunnable parent;

    ReadOnlineCallback(ReadOnlineRunnable runnable) {
        this.parent = runnable;
    }

    @Override
    public void onSuccess(NdlFile obj) {
        BookshelfActions.processBook(new BookEntryBuilder(obj.getAbsolutePath()).setBookName(obj.getBookName()).setBookId(obj.getBookId()).setSource("3").setCloudBook(true).setRefreshShelf(true).build());
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure() {
    }
}
