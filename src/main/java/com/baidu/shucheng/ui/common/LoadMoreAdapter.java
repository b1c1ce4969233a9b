/*
 * List adapter that appends one footer row after the data rows whenever hasLoadMore is true. That
 * row gets view type 1 and a view from getLoadMoreView, while data rows go to getDataView.
 */
package com.baidu.shucheng.ui.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.pandareader.dudu.R;

import java.util.List;

public abstract class LoadMoreAdapter<T> extends BaseListAdapter<T> {
    protected abstract View getDataView(int position, View convertView, ViewGroup parent);

    protected abstract View getLoadMoreView(ViewGroup parent);

    public abstract boolean hasLoadMore();

    public LoadMoreAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 goes only to the footer index. With 10 data items and hasLoadMore true, getCount
        // is 11 and position 10 gets type 1; every other position gets 0.
        int index;
        if (isLoadMoreEnabled()) {
            index = getCount() - 1;
        } else {
            index = 0;
        }
        return (!hasLoadMore() || index != position) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return super.getCount() + (hasLoadMore() ? 1 : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (1 != getItemViewType(position)) {
            return getDataView(position, convertView, parent);
        }
        // A recycled footer view is reused; only a null convertView gets a new one.
        if (convertView == null) {
            convertView = getLoadMoreView(parent);
        }
        convertView.setTag(R.id.y, "load_more");
        return convertView;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }
}
