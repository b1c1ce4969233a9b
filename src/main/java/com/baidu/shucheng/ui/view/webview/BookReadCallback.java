/*
 * Callback for book downloads started from the web page. onStart shows a LoadingWindow on the
 * bridge's context. onSuccess and onFailure each show a toast and hide that window if it is still
 * showing. On success the downloaded NdlFile's path, name and id are also added to the bookshelf,
 * with the refresh and add-favorite flags set.
 */
package com.baidu.shucheng.ui.view.webview;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.ui.bookshelf.BookItemBuilder;
import com.baidu.shucheng.ui.bookshelf.BookshelfActions;
import com.baidu.shucheng91.bookread.ndlcache.DownloadCallbackBase;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.util.LoadingWindow;
import com.nd.android.pandareader.dudu.R;

class BookReadCallback extends DownloadCallbackBase {

    final WebViewJsBridge webViewJsBridge;
    /**
     * Stays null until onStart runs, so the null checks below skip hiding when a result arrives
     * without a start; each onStart replaces the reference.
     */
    LoadingWindow loadingDialog = null;

    BookReadCallback(WebViewJsBridge webViewJsBridge) {
        this.webViewJsBridge = webViewJsBridge;
    }

    @Override
    public void onStart() {
        loadingDialog = new LoadingWindow(webViewJsBridge.context);
        loadingDialog.show(0);
    }

    @Override
    public void onSuccess(NdlFile ndlFile) {
        ToastHelper.showLongResId(R.string.ap);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
        BookshelfActions.addBook(new BookItemBuilder(ndlFile.getAbsolutePath())
                .setBookName(ndlFile.getBookName())
                .setBookId(ndlFile.getBookId())
                .setRefresh(true)
                .setAddFavorite(true)
                .build());
    }

    @Override
    public void onFailure() {
        ToastHelper.showLongResId(R.string.aa);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }
}
