/*
 * Shows a loading window while a book downloads for WebViewActionHandler. It then shows a toast
 * with the result and, on success, adds the downloaded file to the bookshelf.
 */
package com.baidu.shucheng.ui.view.webview;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.ui.bookshelf.BookItemBuilder;
import com.baidu.shucheng.ui.bookshelf.BookshelfActions;
import com.baidu.shucheng91.bookread.ndlcache.DownloadCallbackBase;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.util.LoadingWindow;
import com.nd.android.pandareader.dudu.R;

class BookDownloadCallback extends DownloadCallbackBase {
    /**
     * Stays null until onStart runs, so both finish callbacks check it before hiding it.
     */
    LoadingWindow loadingWindow = null;

    final WebViewActionHandler owner;

    BookDownloadCallback(WebViewActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        loadingWindow = new LoadingWindow(owner.context);
        loadingWindow.show(0);
    }

    @Override
    public void onSuccess(NdlFile ndlFile) {
        ToastHelper.showLongResId(R.string.ap);
        if (loadingWindow != null) {
            if (loadingWindow.isShowing()) {
                loadingWindow.hide();
            }
        }

        // The shelf entry is built from the file's path, book name and book id, marked as
        // imported, with file removal and a shelf refresh requested.
        BookshelfActions.processBook(new BookItemBuilder(ndlFile.getAbsolutePath())
                .setBookName(ndlFile.getBookName()).setBookId(ndlFile.getBookId()).setRemoveFile(true).setImported(true)
                .setRefresh(true).build());
    }

    @Override
    public void onFailure() {
        ToastHelper.showLongResId(R.string.aa);
        if (loadingWindow != null) {
            if (loadingWindow.isShowing()) {
                loadingWindow.hide();
            }
        }
    }

}
