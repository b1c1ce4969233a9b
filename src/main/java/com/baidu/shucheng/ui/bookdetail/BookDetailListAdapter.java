/*
 * List adapter over string items that keeps a reference to the book detail screen for its rows;
 * the context and list go straight to BaseListAdapter.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.shucheng.ui.common.BaseListAdapter;

import java.util.List;

class BookDetailListAdapter extends BaseListAdapter<String> {
    final BaseBookDetailActivity activity;

    BookDetailListAdapter(BaseBookDetailActivity activity, Context context, List list) {
        super(context, list);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
