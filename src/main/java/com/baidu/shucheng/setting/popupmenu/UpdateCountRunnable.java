/*
 * Posted by ShowChaptersRunnable. It passes the fetched loader's isInFreePeriod result to the
 * panel's updateFreeState.
 */
package com.baidu.shucheng.setting.popupmenu;

import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;

class UpdateCountRunnable implements Runnable {
    final ShowChaptersRunnable parent;

    final ChapterCatalogLoader chapter;

    UpdateCountRunnable(ShowChaptersRunnable parent, ChapterCatalogLoader chapter) {
        this.parent = parent;
        this.chapter = chapter;
    }

    @Override
    public void run() {
        parent.panel.updateFreeState(this.chapter.isInFreePeriod());
    }
}
