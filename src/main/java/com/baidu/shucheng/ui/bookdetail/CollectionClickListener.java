/*
 * Handles a tap on a book collection entry. After the click guard passes, it reports the
 * collection's bcid and buy type through the activity, then opens CombinationBookActivity with the
 * collection's title and bcid.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;

import com.baidu.netprotocol.BookDetailBaseInfoBean;
import com.baidu.shucheng91.util.CommonUtils;

/**
 * Listener for clicks on collection items
 */

class CollectionClickListener implements View.OnClickListener {

    private final BookDetailActivity activity;
    private final BookDetailBaseInfoBean.BookCollection collection;

    CollectionClickListener(BookDetailActivity activity, BookDetailBaseInfoBean.BookCollection collection) {
        this.activity = activity;
        this.collection = collection;
    }

    @Override
    public void onClick(View v) {
        // The report comes before the navigation. A repeat tap that the guard rejects skips both.
        if (CommonUtils.isIntervalElapsed(500)) {
            activity.reportBatchBookClick(collection.getBcid(), collection.getBuy_type());
            CombinationBookActivity.start(v.getContext(),
                    collection.getTitle(),
                    collection.getBcid());
        }
    }
}
