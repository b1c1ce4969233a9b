/*
 * Click handler shared by the result rows' action views. It reads the path from the view's plain
 * tag and the SearchResult from its R.id.y tag, then forwards both to the owning adapter's
 * OnResultActionListener.
 */
package com.baidu.shucheng91.zone.search;

import android.view.View;

import com.baidu.netprotocol.SearchResultBean;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class ResultClickListener implements View.OnClickListener {

    final SearchResultAdapter2 owner;

    ResultClickListener(SearchResultAdapter2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isIntervalElapsed(500) && owner.clickListener != null) {
            Object tag = v.getTag();
            // Local rows whose book had no itemCache entry carry a null path tag, so their clicks
            // are dropped here.
            if (tag == null || v.getTag(R.id.y) == null) {
                return;
            }
            owner.clickListener.onResultAction(tag.toString(), (SearchResultBean.SearchResult) v.getTag(R.id.y));
        }
    }
}
