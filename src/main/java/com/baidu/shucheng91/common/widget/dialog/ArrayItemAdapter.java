/*
 * Holds the builder's settings next to a standard array adapter that shows the items as plain or
 * single-choice rows.
 */
package com.baidu.shucheng91.common.widget.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Plain or single-choice rows from the builder's items.
 */
class ArrayItemAdapter extends ArrayAdapter<CharSequence> {
    final AlertParams params;

    ArrayItemAdapter(AlertParams params, Context context, int layout, int textId, CharSequence[] items) {
        super(context, layout, textId, items);
        this.params = params;
    }
}
