package com.baidu.shucheng.ui.common;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a List it shares with its caller (mData; null counts as empty).
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected List<T> mData;

    public BaseListAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mData = data != null ? data : new ArrayList<T>();
    }

    /** The adapter's list itself (changes show after notifyDataSetChanged). */
    public List<T> getData() {
        return this.mData;
    }

    @Override
    public int getCount() {
        return this.mData.size();
    }

    @Override
    public T getItem(int position) {
        return this.mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
