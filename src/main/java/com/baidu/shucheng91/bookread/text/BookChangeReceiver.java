/*
 * Reloads the open book's chapter data when a broadcast names that book. The receiver rebuilds the
 * chapter zone, clears and refreshes the text panel, and then either refreshes the read panel's
 * cache or resets its pages. It reads and writes the activity's fields directly.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.shucheng.purchase2.OnlineChapterProvider;
import com.baidu.shucheng91.bookread.text.textpanel.ReaderConfig;
import com.baidu.shucheng91.bookread.text.textpanel.pagecache.PageFooterDrawer;
import com.baidu.shucheng91.zone.novelzone.ChapterPageManager;

class BookChangeReceiver extends BroadcastReceiver {

    final TextViewerActivity activity;

    BookChangeReceiver(TextViewerActivity owner) {
        super();
        this.activity = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String bookId = intent.getStringExtra("book_id");
        // A missing or empty "book_id", or one for a different book, leaves everything unchanged.
        if (TextUtils.isEmpty(bookId) || !TextUtils.equals(bookId, activity.getBookId())) {
            return;
        }
        // The count is read before the reload so that it can be compared afterwards. It stays 0
        // when there is no text panel.
        int pageCount = 0;
        if (activity.textPanel != null) {
            pageCount = activity.textPanel.getPageCount();
        }
        activity.novelZone = null;
        ChapterPageManager.reset();
        activity.initNovelZone();
        if (activity.moreMenu != null) {
            activity.moreMenu.finishDismiss();
        }
        if (activity.textPanel != null) {
            ((OnlineChapterProvider) activity.textPanel).clearPages();
            activity.textPanel.refresh();
            PageFooterDrawer.setConfig(ReaderConfig.getInstance());
            if (activity.readPanel != null) {
                // An unchanged count (for example 12 before and 12 after) only refreshes the cache
                // and keeps the position. A changed count (for example 12 then 15) sets both
                // chapter indices to 15 and rebuilds the read panel's pages.
                if (pageCount == activity.textPanel.getPageCount()) {
                    activity.readPanel.refreshCache();
                    return;
                }
                int newCount = activity.textPanel.getPageCount();
                activity.chapterIndex = activity.loadedChapterIndex = newCount;
                activity.readPanel.resetPages();
                activity.readPanel.invalidate();
            }
        }
    }
}
