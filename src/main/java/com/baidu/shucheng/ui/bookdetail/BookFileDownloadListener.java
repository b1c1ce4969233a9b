/*
 * Drives the detail screen through a book file download. The waiting indicator is shown at start,
 * and on success the file is added to the bookshelf. The listener then acts on the activity's
 * shared pendingAction value and finally sets it back to -1. pendingAction is set before the
 * download starts; this listener both reads it and clears it, so each download uses up one pending
 * action.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.text.TextUtils;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng.ui.bookshelf.BookshelfActions;
import com.baidu.shucheng.ui.bookshelf.BookItemBuilder;
import com.baidu.shucheng91.bookread.ndlcache.DownloadCallbackBase;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class BookFileDownloadListener extends DownloadCallbackBase {

    private final BookDetailActivity activity;

    BookFileDownloadListener(BookDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onStart() {
        // When pendingAction is 2, no waiting indicator is shown at start, yet the success and
        // failure paths still call hideWaiting.
        if (activity.pendingAction != 2) {
            activity.showWaiting(false, 0);
        }
    }


    @Override
    public void onSuccess(NdlFile ndlFile) {
        String filePath = ndlFile.getAbsolutePath();
        // The book goes to the shelf before the switch, so this happens whatever pendingAction
        // holds.
        BookshelfActions.processBook(new BookItemBuilder(filePath)
                .setBookName(activity.bookName).setBookId(activity.bookId)
                .setRemoveFile(true).setRefresh(true).build());
        switch (activity.pendingAction) {
            default:
                break;
            case 3:
                activity.hideWaiting();
                String bookPath = ndlFile.getAbsolutePath();
                if (!TextUtils.isEmpty(bookPath)) {
                    BookOpener.openBookPathWithOptions(
                            activity, bookPath, false, true, null);
                }
                break;
            // Case 1 has no break. It shows its toast, then runs case 2's steps: it hides the
            // waiting view and resets results for books that are not paid.
            case 1:
                ToastHelper.showLongResId(R.string.ap);
            case 2:
                activity.hideWaiting();
                if (!activity.isPaidBook()) {
                    activity.resetResults();
                }
                break;
        }
        // Cleared only after the switch, so the branch above still sees the value the download
        // started with.
        activity.pendingAction = -1;
    }


    @Override
    public void onFailure() {
        switch (activity.pendingAction) {
            default:
                break;
            case 3:
                ToastHelper.showShortResId(R.string.t9);
                break;
            case 1:
                ToastHelper.showLongResId(R.string.aa);
                break;
        }
        // On failure the waiting view is hidden for every pendingAction value. On success, only
        // values 1, 2 and 3 hide it.
        activity.pendingAction = -1;
        activity.hideWaiting();
    }


    @Override
    public boolean isRunning() {
        return super.isRunning();
    }
}
