/*
 * Adapts a string array for a multi-choice list, marking rows as checked in the list view whenever
 * they are drawn, based on the builder's boolean array.
 */
package com.baidu.shucheng91.common.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Multi-choice rows from the builder's items, checked from params.checkedItems.
 */
class ArrayChoiceAdapter extends ArrayAdapter<CharSequence> {
    final AlertParams params;
    final ListView listView;

    ArrayChoiceAdapter(AlertParams params, Context context, int layout, int textId, CharSequence[] items, ListView listView) {
        super(context, layout, textId, items);
        this.params = params;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Rows beyond the end of checkedItems, or all rows when it is null, are left as they are.
        if (this.params.checkedItems != null && position < this.params.checkedItems.length
                && this.params.checkedItems[position]) {
            // Rows are only ever set to checked here, never cleared, so later unchecks come from
            // the list's own click handling.
            this.listView.setItemChecked(position, true);
        }
        return view;
    }
}
