package com.baidu.shucheng.ui.category;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netprotocol.CategoryResultBean;
import com.baidu.shucheng.ui.bookdetail.BookDetailActivity;
import com.baidu.shucheng91.util.CommonUtils;

/**
 * Opens book detail for a result row when it is clicked.
 */
class ResultItemClickListener implements AdapterView.OnItemClickListener {

    final CategoryResultFragment fragment;

    ResultItemClickListener(CategoryResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click does nothing unless isIntervalElapsed(1000) returns true.
        if (CommonUtils.isIntervalElapsed(1000)) {
            Object tag = view.getTag();
            // The footer row carries no ResultViewHolder tag, so clicks on it are ignored.
            if (tag instanceof ResultViewHolder) {
                CategoryResultBean.CategoryResult result = ((ResultViewHolder) tag).result;
                if (result != null) {
                    BookDetailActivity.start(view.getContext(), result.getBookid(), null);
                }
            }
        }
    }
}
