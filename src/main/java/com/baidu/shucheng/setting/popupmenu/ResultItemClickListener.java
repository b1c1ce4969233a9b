/*
 * Opens the result-stepping popup and jumps to the tapped match. Positions at or past the adapter
 * count, such as the footer row, are ignored.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;
import android.widget.AdapterView;

class ResultItemClickListener implements AdapterView.OnItemClickListener {
    final BookSearchPopupMenu owner;

    ResultItemClickListener(BookSearchPopupMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (i < owner.resultAdapter.getCount()) {
            owner.showSubPopup();
            owner.navigateTo(i);
        }
    }
}
