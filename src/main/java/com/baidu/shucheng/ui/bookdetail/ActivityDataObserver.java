/*
 * Relays data-set change notifications to the owning activity, which refreshes its buy bar each
 * time the observed data changes.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.database.DataSetObserver;

class ActivityDataObserver extends DataSetObserver {
    final CombinationBookActivity activity;

    ActivityDataObserver(CombinationBookActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        this.activity.updateBuyBar();
    }
}
