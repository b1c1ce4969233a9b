/*
 * Applies a loaded collection to the CombinationBookActivity on the UI thread. It looks up the
 * list view if needed, sets the title, builds a new CombinationBookAdapter over the activity's
 * books, and sets the adapter's selection mode and offset. The buy bar is then set up for one of
 * three cases: busy, buyAll false, or buyAll true. It depends on the fields
 * CombinationLoadRunnable wrote before posting it. It ends by attaching the adapter and hiding the
 * waiting view.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;
import android.widget.ListView;

import com.baidu.netprotocol.CombinationBookBean;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

/**
 * UI update runnable for combination purchase
 */

class CombinationUiUpdateRunnable implements Runnable {

    private final CombinationLoadRunnable loader;
    private final CombinationBookBean combinationBookBean;
    private final String totalPriceStr;
    private final String discountTotalPriceStr;
    private final int index;

    CombinationUiUpdateRunnable(CombinationLoadRunnable loader,
                                CombinationBookBean combinationBookBean, String totalPriceStr,
                                String discountTotalPriceStr, int index) {
        this.loader = loader;
        this.combinationBookBean = combinationBookBean;
        this.totalPriceStr = totalPriceStr;
        this.discountTotalPriceStr = discountTotalPriceStr;
        this.index = index;
    }

    @Override
    public void run() {
        // The list view is looked up once and cached on the activity, so later loads reuse it.
        if (loader.activity.listView == null) {
            loader.activity.listView = (ListView) loader.activity.findViewById(R.id.e0);
        }
        loader.activity.titleText.setText(combinationBookBean.getTitle());
        loader.activity.adapter = new CombinationBookAdapter(loader.activity,
                loader.activity.drawableLoader, loader.activity.books);
        // Registered before selectAll below, so any change notification that call raises reaches
        // the activity's observer.
        loader.activity.adapter.registerDataSetObserver(loader.activity.getDataObserver());
        loader.activity.adapter.setSelectionMode(loader.activity.buyAll);
        loader.activity.adapter.setOffset(loader.activity.pendingCount);
        // When busy is set, selection mode is forced on whatever buyAll says. The buy button is
        // disabled with 9dp of side padding. The bar shows the book count and the fixed text a3 in
        // place of a price.
        if (loader.activity.busy) {
            loader.activity.adapter.setSelectionMode(true);
            int horizontalPadding = (int) CommonUtils.dpToPx(9.0F);
            loader.activity.buyButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            loader.activity.buyButton.setEnabled(false);
            loader.activity.selectedCountText.setText(loader.activity.getString(R.string.fd, loader.activity.books.size()));
            loader.activity.totalPriceText.setText(R.string.a3);
            loader.activity.buyBar.setVisibility(View.VISIBLE);

        } else if (!loader.activity.buyAll) {
            // With buyAll false, every book starts out selected.
            loader.activity.adapter.selectAll(true);
        } else {
            // With buyAll true, the totals the loader already computed are shown as they are.
            loader.activity.updateSummary(loader.activity.buyAll,
                    totalPriceStr, discountTotalPriceStr, index);
        }
        loader.activity.updateBuyBar();
        // updateBuyBar runs before the adapter is attached.
        loader.activity.listView.setAdapter(loader.activity.adapter);
        loader.activity.hideWaiting();
    }
}
