/*
 * Base grid adapter over a list of files: the count comes from the list, each item id is its
 * position, and getItem returns null, so subclasses and callers read getFiles directly. getView is
 * final and wraps createItemView to apply one hidden slot. bookInfoMap is supplied separately and
 * is keyed by absolute path in BookItemAdapter.
 */
package com.baidu.shucheng.ui.bookshelf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.shucheng.ui.bookshelf.BookInfo;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Base list adapter for {@link File} files
 */
public abstract class BaseFileAdapter extends BaseAdapter {
    protected List<File> files;
    protected Context context;
    protected boolean editable;
    /**
     * -1, the initial value, matches no position, so no item is hidden.
     */
    private int hiddenPosition = -1;

    public BaseFileAdapter(Context context, List<File> files, boolean editable) {
        this.context = context;
        this.files = files;
        this.editable = editable;
    }

    @Override
    public int getCount() {
        // files must be non-null; a null list throws here.
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * always return position param as item id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    protected Map<String, BookInfo> bookInfoMap;

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = createItemView(position, convertView, parent);
        if (null != view) {
            // Every other position is set back to VISIBLE because convertView can be a recycled
            // view that was hidden before.
            int visibility = position == hiddenPosition ? View.INVISIBLE : View.VISIBLE;
            view.setVisibility(visibility);
        }
        return view;

    }

    /**
     * Raw List, so the element type is not checked here.
     */
    public void setFiles(List files) {
        this.files = files;
    }

    public List<File> getFiles() {
        return this.files;
    }

    /**
     * @param defaultPosition Set the item position needs to show as Invisible.
     */
    public void setHiddenPosition(int defaultPosition) {
        this.hiddenPosition = defaultPosition;
    }

    public Map<String, BookInfo> getBookInfoMap() {
        return bookInfoMap;
    }

    public void setBookInfoMap(Map<String, BookInfo> bookInfoMap) {
        this.bookInfoMap = bookInfoMap;
    }

    /**
     * Adapter child implement
     */
    public abstract View createItemView(int position, View convertView, ViewGroup parent);
}
