package com.baidu.shucheng.setting.popupmenu;

import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.baidu.shucheng91.zone.loder.LoadListener;

/**
 * Relays load events to the panel. Each update is posted to the panel, so views are touched on its
 * thread. Chapter, error and start events are ignored.
 */
class PageLoadCallback extends LoadListener {
    final ReaderMainPopupMenu panel;

    PageLoadCallback(ReaderMainPopupMenu panel) {
        this.panel = panel;
    }

    /**
     * Any percent value just hides the tip layout.
     */
    @Override
    public void onPercent(final int percent) {
        panel.post(new HideLoadingRunnable(this));
    }

    @Override
    public void onMessage(String string) {
        panel.post(new HideEmptyRunnable(this));
    }

    @Override
    public void onChapterDone(ChapterAdvancer chapterAdvancer, boolean b, String categoryName) {

    }

    @Override
    public void onError(int i, String s) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRange(final int i, final int i1) {
        panel.post(new ShowCountRunnable(this, i, i1));
    }
}
