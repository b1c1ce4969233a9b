/*
 * Binds cursor rows to a multi-choice list. newView inflates a row, and bindView writes the label
 * column into its checked text view and copies the is-checked column into the list's check state
 * at the cursor's position.
 */
package com.baidu.shucheng91.common.widget.dialog;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.nd.android.pandareader.dudu.R;

/**
 * Multi-choice rows from the builder's cursor: label column as text, is-checked column as check.
 */
class CursorChoiceAdapter extends CursorAdapter {
    final AlertParams params;
    final ListView listView;
    private final int labelIndex;
    private final int checkedIndex;

    CursorChoiceAdapter(AlertParams params, Context context, Cursor cursor, boolean autoRequery, ListView listView) {
        super(context, cursor, autoRequery);
        this.params = params;
        this.listView = listView;
        // Both column indexes are looked up once; getColumnIndexOrThrow throws
        // IllegalArgumentException if the cursor lacks either named column.
        this.labelIndex = cursor.getColumnIndexOrThrow(params.labelColumn);
        this.checkedIndex = cursor.getColumnIndexOrThrow(params.isCheckedColumn);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((CheckedTextView) view.findViewById(R.id.g5)).setText(cursor.getString(this.labelIndex));
        // Only the value 1 counts as checked; 0, 2 or any other value leaves the row unchecked.
        this.listView.setItemChecked(cursor.getPosition(), cursor.getInt(this.checkedIndex) == 1);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return this.params.inflater.inflate(R.layout.bd, parent, false);
    }
}
