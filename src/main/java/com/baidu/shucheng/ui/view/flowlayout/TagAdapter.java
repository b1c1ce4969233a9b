/*
 * Holds the tag items and builds one view per item through getView. attach records the
 * TagFlowLayout that notifyDataChanged tells to rebuild. Changing the data does not redraw by
 * itself; notifyDataChanged must follow.
 */
package com.baidu.shucheng.ui.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes the tag views of a {@link TagFlowLayout} from a list of items; notifyDataChanged rebuilds
 * the layout's tags.
 */
public abstract class TagAdapter<T> {

    private List<T> data;
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        // The list is kept as given, not copied. A null list gives a count of 0.
        this.data = data;
    }

    public TagAdapter(T[] data) {
        // The array is copied into its own ArrayList, so the adapter's list is resizable and does
        // not follow later writes to the array.
        this(data == null ? null : new ArrayList<T>(Arrays.asList(data)));
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        // null becomes an empty list. Nothing is redrawn until notifyDataChanged is called.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public void setData(T[] data) {
        setData(data == null ? null : new ArrayList<T>(Arrays.asList(data)));
    }

    public void notifyDataChanged() {
        // Before attach there is no layout, and the call does nothing.
        if (layout != null) {
            layout.onDataChanged();
        }
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }

    public abstract View getView(FlowLayout parent, int position, View convertView, T t);
}
