/*
 * Binds each grid cell through a BookItemView kept as the view's tag for reuse, giving it the file
 * and its book info looked up by absolute path.
 */
package com.baidu.shucheng.ui.bookshelf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.shucheng.ui.bookshelf.cover.BookItemView;

import java.io.File;
import java.util.List;

/**
 * Bookshelf Adapter
 */
public class BookItemAdapter extends BaseFileAdapter {

    public BookItemAdapter(Context context, List files, boolean editable) {
        super(context, files, editable);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        File file = files.get(position);
        // On reuse the tagged BookItemView rebinds and convertView itself is returned; the return
        // value of its getView is not used here.
        if (null != convertView && convertView.getTag() != null) {
            ((BookItemView) convertView.getTag()).getView(position, file, bookInfoMap.get(file.getAbsolutePath()));
        } else {
            BookItemView bookItem = new BookItemView(context);
            // bookInfoMap must be set first; a null map throws on get.
            convertView = bookItem.getView(position, file, bookInfoMap.get(file.getAbsolutePath()));
            convertView.setTag(bookItem);
        }
        return convertView;
    }
}
