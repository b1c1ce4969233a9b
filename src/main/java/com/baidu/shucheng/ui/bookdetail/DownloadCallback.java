/*
 * Reacts to a book download started from the detail screen. It shows a waiting indicator at the
 * start. On success it registers the file with the bookshelf through BookshelfActions; on failure
 * it shows an error toast. Both outcomes clear isDownloading and hide the waiting indicator.
 */
package com.baidu.shucheng.ui.bookdetail;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.ui.bookshelf.BookshelfActions;
import com.baidu.shucheng.ui.bookshelf.BookItem;
import com.baidu.shucheng.ui.bookshelf.BookItemBuilder;
import com.baidu.shucheng91.bookread.ndlcache.DownloadCallbackBase;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class DownloadCallback extends DownloadCallbackBase {
    final BaseBookDetailActivity activity;

    DownloadCallback(BaseBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showWaiting(false, 0);
        onDownloadStart();
    }

    @Override
    public void onSuccess(NdlFile ndlFile) {
        BookItem readType = new BookItemBuilder(ndlFile.getAbsolutePath()).setBookName(ndlFile.getBookName()).setBookId(ndlFile.getBookId()).setRemoveFile(true).setRefresh(true).setAddFavorite(true).build();
        // A book that is not already on the shelf is registered as hidden, and onBookDownloaded
        // runs afterwards for it.
        if (!activity.isInBookshelf()) {
            readType.setHidden(true);
        }

        BookshelfActions.processBook(readType);
        activity.isDownloading = false;
        ToastHelper.showLongResId(R.string.ap);
        activity.hideWaiting();
        if (!activity.isInBookshelf()) {
            activity.onBookDownloaded();
        }
    }

    @Override
    public void onFailure() {
        activity.isDownloading = false;
        ToastHelper.showLongResId(R.string.aa);
        activity.hideWaiting();
    }

    @Override
    public boolean isRunning() {
        // Reports not running once the activity is finishing; otherwise it defers to the base
        // class.
        if (activity.isFinishing()) {
            return false;
        }
        return super.isRunning();
    }

    void onDownloadStart() {
        activity.downloadStarted = true;
    }
}
