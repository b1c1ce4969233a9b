/*
 * Passes directory list long clicks unchanged to ContentActivity.onDirectoryItemLongClick, which
 * has an empty body there.
 */
package com.baidu.shucheng91.common.content;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ContentActivity activity;

    ItemLongClickListener(ContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onDirectoryItemLongClick(parent, view, position, id);
        // Reporting the long click as consumed stops the list from falling back to its own
        // long-press handling, such as a context menu.
        return true;
    }
}
