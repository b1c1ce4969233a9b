/*
 * Presents one list made of header holders, then the wrapped adapter's rows, then footer holders.
 * Each per-position call goes through holderAt, which serves header and footer positions from
 * their holder's view, data and selected flag. Every other position is shifted down by the header
 * count and handed to the wrapped adapter. The holder lists passed in are kept and read live,
 * while data set observers are registered only with the wrapped adapter.
 */
package com.baidu.shucheng91.view.listproxy;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * Wraps a list adapter with the proxy's header and footer holders: the header views come
 * first, then the wrapped adapter's rows, then the footer views. The holder lists are read
 * live, so holders added later show up on the next layout.
 */
public class HeaderFooterAdapter implements WrapperListAdapter {

    private final ListAdapter adapter;
    private final ArrayList<ItemHolder> headers;
    private final ArrayList<ItemHolder> footers;

    public HeaderFooterAdapter(ListAdapter adapter, ArrayList<ItemHolder> headers, ArrayList<ItemHolder> footers) {
        this.adapter = adapter;
        // A null list becomes a new empty list, so size and get calls never meet null; that list
        // is not shared with the caller.
        this.headers = headers == null ? new ArrayList<ItemHolder>() : headers;
        this.footers = footers == null ? new ArrayList<ItemHolder>() : footers;
    }

    /**
     * A missing adapter counts as zero rows, so the total count and footer offsets still work.
     */
    private int adapterCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The holder at a header or footer position, or null for a position of the wrapped adapter. */
    private ItemHolder holderAt(int position) {
        int h = headers.size();
        if (position < h) return headers.get(position);
        // With 2 headers and 5 rows, position 8 gives rel 1, the second footer, while position 4
        // gives rel -3 and so null, meaning adapter row 2.
        int rel = position - h - adapterCount();
        return rel >= 0 ? footers.get(rel) : null;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Any header or footer makes this false, so the list asks isEnabled per position.
        return headers.isEmpty() && footers.isEmpty() && (adapter == null || adapter.areAllItemsEnabled());
    }

    @Override
    public boolean isEnabled(int position) {
        // Null is returned only when a wrapped adapter exists, since with no adapter every
        // position past the headers maps to a footer.
        ItemHolder holder = holderAt(position);
        if (holder != null) return holder.selected;
        return adapter.isEnabled(position - headers.size());
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (adapter != null) adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return headers.size() + adapterCount() + footers.size();
    }

    @Override
    public Object getItem(int position) {
        ItemHolder holder = holderAt(position);
        if (holder != null) return holder.data;
        return adapter.getItem(position - headers.size());
    }

    @Override
    public long getItemId(int position) {
        // Header and footer rows report id -1.
        if (holderAt(position) != null) return -1;
        return adapter.getItemId(position - headers.size());
    }

    @Override
    public boolean hasStableIds() {
        return adapter != null && adapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = holderAt(position);
        if (holder != null) return holder.view;
        return adapter.getView(position - headers.size(), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        // This type is outside the wrapped adapter's type range and is not counted in
        // getViewTypeCount.
        if (holderAt(position) != null) return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        return adapter.getItemViewType(position - headers.size());
    }

    @Override
    public int getViewTypeCount() {
        return adapter == null ? 1 : adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }
}
