/*
 * Pre-fetch worker that ChapterPageManager starts when the site check fails. It waits half a
 * second, runs runPrefetch with its own cancel flag, then frees the shared loadThread slot.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.app.Activity;

import com.baidu.shucheng.purchase.PurchaseHelper;
import com.nd.android.pandareaderlib.util.Logger;

class DelayedPrefetchThread extends CancellableThread {

    final Activity activity;
    final PurchaseHelper loader;
    final boolean refresh;
    final int startIndex;
    final boolean showUi;
    final ChapterPageManager owner;

    DelayedPrefetchThread(ChapterPageManager owner, Activity activity, PurchaseHelper loader, boolean refresh, int startIndex, boolean showUi) {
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
        try {
            // The pause gives a newer request time to cancel this worker before any chapter is
            // fetched; an interrupt is only logged, and the run continues.
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            Logger.logException(e);
        }

        this.owner.runPrefetch(this, this.activity, this.loader, this.refresh, this.startIndex, this.showUi);
        // A cancelled worker has already been removed from the slot and may have been replaced
        // there, so only an uncancelled one clears it.
        synchronized (ChapterPageManager.threadMonitor) {
            if (!isCancelled()) {
                ChapterPageManager.loadThread = null;
            }
        }
    }
}
