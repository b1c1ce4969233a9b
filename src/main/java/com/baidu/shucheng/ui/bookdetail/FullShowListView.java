/*
 * Linear layout driven by a ListAdapter through FullShowDataObserver, which is told of every data
 * change.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class FullShowListView extends LinearLayout {
    ListAdapter adapter;
    private DataSetObserver observer = new FullShowDataObserver(this);
    int visibleCount;
    OnItemClickListener itemClickListener;

    public FullShowListView(Context context) {
        super(context);
    }

    public FullShowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter's
        // changes are heard.
        if (this.adapter != null && observer != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(observer);
        }
        // Fires once straight away so the layout reflects the new adapter, including when it is
        // set to null.
        observer.onChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

}
