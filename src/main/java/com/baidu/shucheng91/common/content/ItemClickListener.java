/*
 * Passes directory list item clicks unchanged to ContentActivity.onDirectoryItemClick, which has
 * an empty body there.
 */
package com.baidu.shucheng91.common.content;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final ContentActivity activity;

    ItemClickListener(ContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onDirectoryItemClick(parent, view, position, id);
    }
}
