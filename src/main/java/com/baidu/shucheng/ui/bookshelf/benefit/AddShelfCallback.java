/*
 * Receives the result of a book download started by BenefitManager.readOnlineBook. On success it
 * builds a shelf item from the downloaded file's path, name and id, marks it for refresh and hands
 * it to BookshelfActions.processBook; a failure is only logged.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.ui.bookshelf.BookItemBuilder;
import com.baidu.shucheng.ui.bookshelf.BookshelfActions;
import com.baidu.shucheng91.bookread.ndlcache.DownloadCallbackBase;
import com.nd.android.pandareaderlib.util.Logger;

class AddShelfCallback extends DownloadCallbackBase {
    final BenefitManager manager;

    AddShelfCallback(BenefitManager benefitManager) {
        manager = benefitManager;
    }

    @Override
    public void onStart() {
        // 当前无需处理内容
    }

    @Override
    public void onSuccess(NdlFile ndlFile) {
        BookshelfActions.processBook(new BookItemBuilder(ndlFile.getAbsolutePath()).setBookName(ndlFile.getBookName())
            .setBookId(ndlFile.getBookId()).setRefresh(true).build());
    }

    @Override
    public void onFailure() {
        Logger.e("add book to shelf fail");
    }
}
