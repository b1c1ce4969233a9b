/*
 * Pre-fetch worker that runs ChapterPageManager.runPrefetch at once, with the values given at
 * construction. Each run holds runMonitor, so two such workers queue rather than walk the chapters
 * together.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.app.Activity;

import com.baidu.shucheng.purchase.PurchaseHelper;

class CmlPrefetchThread extends CancellableThread {

    final Activity activity;
    final PurchaseHelper loader;
    final boolean refresh;
    final int startIndex;
    final boolean showUi;
    final ChapterPageManager owner;

    CmlPrefetchThread(ChapterPageManager owner, Activity activity, PurchaseHelper loader, boolean refresh, int startIndex, boolean showUi) {
        super();
        this.owner = owner;
        this.activity = activity;
        this.loader = loader;
        this.refresh = refresh;
        this.startIndex = startIndex;
        this.showUi = showUi;
    }

    @Override
    public void run() {
        // Its own cancel flag is passed in, so calling setCancelled on this thread stops the walk
        // at the next step.
        synchronized (ChapterPageManager.runMonitor) {
            this.owner.runPrefetch(this, this.activity, this.loader, this.refresh, this.startIndex, this.showUi);
        }
    }
}
