/*
 * Download callback for a purchased book file. On success it notifies the flow's result listener
 * and adds the file to the bookshelf through BookshelfActions.processBook. The shelf item is built
 * from the NdlFile's path, name and id, is not marked favorite, and is flagged for refresh. The
 * start and failure callbacks do nothing.
 */
package com.baidu.shucheng91.payment;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.ui.bookshelf.BookItem;
import com.baidu.shucheng.ui.bookshelf.BookItemBuilder;
import com.baidu.shucheng.ui.bookshelf.BookshelfActions;
import com.baidu.shucheng91.bookread.ndlcache.DownloadCallbackBase;
import com.brivirix.compat.obletec.ObleTecCompat;

class BookShelfCallback extends DownloadCallbackBase {

    final SingleBookPayHelper flow;

    BookShelfCallback(SingleBookPayHelper flow) {
        super();
        this.flow = flow;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(NdlFile ndlFile) {
        // resultListener may be unset, so it is null-checked before onStart.
        if(flow.resultListener != null) {
            flow.resultListener.onStart();
        }
        BookItemBuilder builder = new BookItemBuilder(ndlFile.getAbsolutePath());
        BookItem book = builder.setBookName(ndlFile.getBookName())
                .setBookId(ndlFile.getBookId())
                .setAddFavorite(false)
                .setRefresh(true)
                .build();
        // Sync is requested unless ObleTecCompat.isCMLSite(bookName2) is true.
        if(!ObleTecCompat.isCMLSite(flow.bookName2)) {
            book.setNeedSync(true);
        }
        BookshelfActions.processBook(book);
    }

    @Override
    public void onFailure() {

    }
}
