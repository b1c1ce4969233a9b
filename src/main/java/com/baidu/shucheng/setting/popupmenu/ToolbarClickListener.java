/*
 * Click handler for the search panel's toolbar. a8w reports the search as cleared and dismisses
 * the panel, a8v empties the query and results, and other ids are ignored.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;

import com.nd.android.pandareader.dudu.R;

class ToolbarClickListener implements View.OnClickListener {
    final BookSearchPopupMenu owner;

    ToolbarClickListener(BookSearchPopupMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.a8w:
                owner.callback.onCleared();
                owner.dismiss();
                break;
            case R.id.a8v:
                owner.clearInput();
                break;
        }
    }
}
