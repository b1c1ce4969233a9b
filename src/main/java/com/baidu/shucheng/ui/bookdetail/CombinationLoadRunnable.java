/*
 * Runs off the UI thread to fetch a book collection. It copies the collection's fields into the
 * CombinationBookActivity, totals the price of the books to be paid for and looks up a discount
 * index. It then posts exactly one runnable to the UI thread. A non-empty book list leads to
 * CombinationUiUpdateRunnable. A successful response with no usable data leads to
 * HideWaitingAndRunFirst, and a null or non-zero response leads to HideWaitingAndRunSecond. The
 * activity fields are written on this thread before the post, and the UI runnable reads them.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.text.TextUtils;

import com.baidu.netprotocol.CombinationBookBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.common.file.RequestType;

/**
 * Loads combination data
 */

class CombinationLoadRunnable implements Runnable {

    /**
     * Package-visible so the posted UI runnables can reach the activity through this loader.
     */
    final CombinationBookActivity activity;

    CombinationLoadRunnable(CombinationBookActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        BdwxResponse response = activity.dataLoader.load(RequestType.ACT, 7001,
                UrlBuilder.getCollectionUrl(activity.bookId), BdwxResponse.class);
        if (response != null && response.getCode() == 0) {
            if (!TextUtils.isEmpty(response.getResult())) {
                CombinationBookBean combinationBookBean = CombinationBookBean.getIns(response.getResult());
                if (combinationBookBean != null) {
                    activity.payInProgress = combinationBookBean.isBoughtAll();
                    activity.bookId = combinationBookBean.getBcid();
                    activity.bookName = combinationBookBean.getTitle();
                    activity.discountRules.putAll(combinationBookBean.getDiscounts());
                    activity.buyAll = combinationBookBean.isBuyWhole();
                    activity.books = combinationBookBean.getBooks();
                    activity.busy = combinationBookBean.isExpire();
                    if (activity.books != null && !activity.books.isEmpty()) {
                        int size = activity.books.size();
                        int unboughtCount = 0;
                        int totalPrice = 0;
                        // Example: three books priced 10, 20 and 30, with the second already
                        // bought and buyAll false, give totalPrice 40 and unboughtCount 2, and
                        // pendingCount grows by 1. With buyAll true, all three count, giving 60
                        // and 3.
                        for (int i = 0; i < size; i++) {
                            CombinationBookBean.CombinationBook book = activity.books.get(i);
                            if (activity.buyAll) {
                                totalPrice += book.getPrice();
                                unboughtCount++;
                            } else if (!book.isBought()) {
                                totalPrice += book.getPrice();
                                unboughtCount++;
                            } else {
                                // pendingCount is added to rather than assigned, so it builds on
                                // whatever value the activity already holds.
                                activity.pendingCount++;
                            }
                        }
                        String totalPriceStr = activity.formatPrice(totalPrice);
                        // The discount index is chosen by how many books are being paid for. The
                        // same index also decides the discounted price string.
                        int index = activity.getDiscount(unboughtCount);
                        String discountTotalPriceStr = activity.formatDiscountedPrice(totalPrice, index);
                        activity.runOnUiThread(new CombinationUiUpdateRunnable(this, combinationBookBean,
                                totalPriceStr, discountTotalPriceStr, index));
                        // Returning here skips the fallback post below, so only one UI runnable is
                        // queued per load.
                        return;
                    }
                }
            }
            // Reached when the result is empty, fails to parse, or holds no books.
            activity.runOnUiThread(new HideWaitingAndRunFirst(this));
        } else {
            activity.runOnUiThread(new HideWaitingAndRunSecond(this));
        }
    }
}
