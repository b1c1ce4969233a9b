/*
 * Handles taps on a row's select control by toggling the book stored in the view's tag in or out
 * of the adapter's selection. The double-click helper is called with 450 ms first, and a view with
 * no tag is ignored.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;

import com.baidu.netprotocol.CombinationBookBean;
import com.baidu.shucheng91.util.CommonUtils;

class BookItemClickListener implements View.OnClickListener {
    final CombinationBookAdapter adapter;

    BookItemClickListener(CombinationBookAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        CommonUtils.preventDoubleClick(view, 450L);
        if (view.getTag() != null) {
            this.adapter.toggleBook(view, (CombinationBookBean.CombinationBook) view.getTag());
        }

    }
}
