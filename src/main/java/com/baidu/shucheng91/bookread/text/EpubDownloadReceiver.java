/*
 * Reacts to EPUB download broadcasts by reading a state, a full-file flag, a path and a progress
 * value from intent extras and driving TextViewerActivity to match. The full-file flag defaults to
 * true; partial downloads drive the waiting and progress display, while full-file broadcasts act
 * on the read panel. For state 5 on a partial file it checks the shared off-shelf map and, when
 * the book has no entry, loads the book state asynchronously through BookStateCallback, which
 * fills that map.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.bookread.epub.EpubBook;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReadPanel;
import com.baidu.shucheng91.common.file.RequestType;
import com.brivirix.compat.obletec.chapter.ChapterLoaderCompat;

class EpubDownloadReceiver extends BroadcastReceiver {

    final TextViewerActivity activity;

    EpubDownloadReceiver(TextViewerActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing state extra yields -1, which matches no branch, so the broadcast is ignored.
        int state = intent.getIntExtra("epub_download_info_state", -1);
        boolean isFull = intent.getBooleanExtra("epub_is_full_file", true);
        if (state == 3) {
            if (!isFull) {
                activity.onDownloadPartial();
            }
            String path = intent.getStringExtra("epub_download_info_path");
            // Both full and partial files evict and mark the path before the branch below.
            EpubBook.evictBook(path);
            activity.epubBook.markDownloaded(path, true);
            // A full file reloads the current chapter only when a ReadPanel page is showing. A
            // partial file instead closes and clears the more menu, clears pendingKey, switches
            // bookPath to the new path and sends message 2 to pageHandler.
            if (isFull) {
                if (activity.readPanel != null
                        && activity.readPanel.getCurrentPage() instanceof ReadPanel) {
                    activity.loadEpubChapter(activity.chapterIndex, false, 0, 0);
                }
            } else {
                if (activity.moreMenu != null) {
                    activity.moreMenu.dismiss();
                    activity.moreMenu = null;
                }
                activity.pendingKey = null;
                activity.bookPath = path;
                activity.pageHandler.sendEmptyMessage(2);
            }
        } else if (state == 0) {
            if (isFull) {
                if (activity.readPanel != null) {
                    activity.readPanel.showDownloading();
                }
            } else {
                activity.hideWaiting();
                TextViewerActivity.updateDownloadProgress(activity, 0);
            }
        } else if (state == 5) {
            if (!isFull) {
                activity.onDownloadFailed();
                String bookId = activity.getBookId();
                // The unboxing on the next line is reached only when the key exists;
                // BookStateCallback is what stores true or false here.
                if (ChapterLoaderCompat.sBookShelfOff.containsKey(bookId)) {
                    boolean isOff = ChapterLoaderCompat.sBookShelfOff.get(bookId);
                    if (isOff) {
                        activity.showOffShelfNotice();
                    }
                } else {
                    // With no entry yet, the book-extra URL is loaded and BookStateCallback
                    // records the result and may show the notice itself.
                    String s = UrlBuilder.getBookExtraUrl(bookId);
                    activity.dataLoader.loadAsync(RequestType.QT, 0, s,
                            BdwxResponse.class, null, null, new BookStateCallback(this, bookId), true, true);
                }
            }
        } else if (state == 1 && !isFull) {
            // The progress extra defaults to 0 and is divided by ten with integer division before
            // display, so 455 shows as 45.
            int rate = intent.getIntExtra("epub_download_info_progress", 0);
            TextViewerActivity.updateDownloadProgress(activity, rate / 10);
        }
    }
}
