/*
 * Tracks an EPUB download through local broadcasts and updates the detail screen. State 1 updates
 * the progress display. States 3, 4 and 5 restore the bottom layout, hide the progress and set the
 * shared pendingAction back to -1. State 3 also adds the file to the bookshelf when needed and
 * passes the path to handleBuyAction. If the activity is finishing when state 3, 4 or 5 arrives,
 * the receiver unregisters itself from LocalBroadcastManager.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.baidu.shucheng.ui.bookshelf.BookshelfActions;
import com.baidu.shucheng.ui.bookshelf.BookItemBuilder;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

/**
 * Handles EPUB download broadcasts
 */
class EpubDownloadReceiver extends BroadcastReceiver {

    private final BookDetailActivity activity;

    EpubDownloadReceiver(BookDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Broadcasts with epub_is_full_file set to true are ignored here.
            if (intent.getBooleanExtra("epub_is_full_file", false)) {
                return;
            }
            // Missing extras default to -1. A status of -1 falls to the default branch and changes
            // nothing.
            int status = intent.getIntExtra("epub_download_info_state", -1);
            String filePath = intent.getStringExtra("epub_download_info_path");
            int progress = intent.getIntExtra("epub_download_info_progress", -1);
            switch (status) {
                default:
                    break;
                case 1:
                    // Integer division by 10, so 537 becomes 53 and 9 becomes 0.
                    activity.showDownloadProgress(progress / 10);
                    break;
                case 3:
                    activity.bottomLayout.setVisibility(View.VISIBLE);
                    activity.hideDownloadProgress();
                    activity.resetResults();
                    // A shelf entry is added only when the book is not already on the shelf.
                    if (!activity.isInBookshelf()) {
                       BookshelfActions.processBook(
                                new BookItemBuilder(filePath)
                                        .setBookName(activity.bookName).setBookId(activity.bookId)
                                        .setRemoveFile(true).setRefresh(true).build());
                    }
                    // A finishing activity skips handleBuyAction and instead unregisters this
                    // receiver, so no more broadcasts reach it.
                    if (!activity.isFinishing()) {
                        activity.handleBuyAction(filePath);
                    } else {
                        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
                    }
                    activity.pendingAction = -1;
                    break;
                case 4:
                    activity.bottomLayout.setVisibility(View.VISIBLE);
                    activity.hideDownloadProgress();
                    activity.hideWaiting();
                    activity.pendingAction = -1;
                    if (activity.isFinishing()) {
                        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
                    }
                    break;
                case 5:
                    activity.bottomLayout.setVisibility(View.VISIBLE);
                    activity.hideDownloadProgress();
                    activity.hideWaiting();
                    // State 5 also shows a toast that names the book through string resource ij;
                    // otherwise it matches state 4.
                    ToastHelper.showShort(activity.getString(R.string.ij, activity.bookName));
                    activity.pendingAction = -1;
                    if (activity.isFinishing()) {
                        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
                    }
                    break;
            }
        }
    }
}
