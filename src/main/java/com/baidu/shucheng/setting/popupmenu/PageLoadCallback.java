/*
 * LoadListener for the reader main panel that turns load events into tip updates. Progress and
 * message events hide tipLayout, and onRange writes the from-to range into tipText. Each view
 * change goes through panel.post, while chapter-done, error and start events are ignored.
 */
package com.baidu.shucheng.setting.popupmenu;

import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.baidu.shucheng91.zone.loder.LoadListener;

class PageLoadCallback extends LoadListener {
    final ReaderMainPopupMenu panel;

    PageLoadCallback(ReaderMainPopupMenu panel) {
        this.panel = panel;
    }

    @Override
    public void onPercent(final int percent) {
        panel.post(new HideLoadingRunnable(this));
    }

    @Override
    public void onMessage(String string) {
        panel.post(new HideEmptyRunnable(this));
    }

    @Override
    public void onChapterDone(ChapterAdvancer chapterAdvancer, boolean done, String categoryName) {

    }

    @Override
    public void onError(int status, String msg) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRange(final int from, final int to) {
        panel.post(new ShowCountRunnable(this, from, to));
    }
}
