/*
 * Keeps the builder's settings and list view next to a simple cursor adapter that maps the from
 * columns onto the to views of each row.
 */
package com.baidu.shucheng91.common.widget.dialog;

import android.content.Context;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Plain or single-choice rows from the builder's cursor (its label column).
 */
class CursorItemAdapter extends SimpleCursorAdapter {
    final AlertParams params;
    final ListView listView;

    CursorItemAdapter(AlertParams params, Context context, int layout, Cursor cursor, String[] from, int[] to, ListView listView) {
        // Flags 0 means the adapter neither requeries automatically nor registers a content
        // observer on the cursor.
        super(context, layout, cursor, from, to, 0);
        this.params = params;
        this.listView = listView;
    }
}
