package com.baidu.shucheng91.zone.novelzone;

import com.brivirix.compat.obletec.ObleTecCompat;

/**
 * Runs behind the waiting window when a CML-site book is to be bought (clearTabSelection): the
 * book's whole-book purchase state is fetched, then the reader opens the book; unless the whole
 * book is bought it opens with the site's pay view. A TROChapterActivity closes afterwards.
 */
final class FullBookPurchaseCheck implements Runnable {
    final ROChapterActivity activity;

    FullBookPurchaseCheck(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ObleTecCompat.fetchFullBookBuyState(activity.bookId);
        final boolean bought = ObleTecCompat.isFullBookBuy(activity.bookId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideWaiting();
                if (activity.isFinishing()) {
                    return;
                }
                ObleTecCompat.setObleTecPayShow(!bought);
                activity.openReaderActivity();
                activity.finishBySubclass();
            }
        });
    }
}
