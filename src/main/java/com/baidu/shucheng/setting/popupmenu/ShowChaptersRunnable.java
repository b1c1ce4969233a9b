/*
 * Fetches book info from the loader inside run. Then, only if the panel is still showing, it posts
 * an UpdateCountRunnable to apply the book's free-period state.
 */
package com.baidu.shucheng.setting.popupmenu;

import com.baidu.shucheng91.zone.ndaction.BookShelfLoader;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;

class ShowChaptersRunnable implements Runnable {
    final ReaderMainPopupMenu panel;

    final BookShelfLoader source;

    ShowChaptersRunnable(ReaderMainPopupMenu panel, BookShelfLoader source) {
        this.panel = panel;
        this.source = source;
    }

    @Override
    public void run() {
        final ChapterCatalogLoader book = source.fetchBookInfo();
        if (panel.isShowing()) {
            panel.post(new UpdateCountRunnable(this, book));
        }
    }
}
