package com.baidu.shucheng91.zone.novelzone;

import com.baidu.shucheng91.payment.PaymentUtils;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * Fetches the ids of the book's bought chapters off the main thread (getBookSet on the main
 * thread without a cached set, or when a refresh was asked for), then has the list redrawn
 * (mainHandler message 0) with the new set.
 */
final class ChapterDataLoader2 implements Runnable {
    final ROChapterActivity activity;
    final boolean refresh;

    ChapterDataLoader2(ROChapterActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        try {
            activity.chapterSet = PaymentUtils.getPurchasedIds(activity.bookId, refresh);
        } catch (Exception e) {
            Logger.printException(e);
            return;
        }
        if (activity.mainHandler != null && !activity.isFinishing()) {
            activity.mainHandler.sendEmptyMessage(0);
        }
    }
}
