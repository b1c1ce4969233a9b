/*
 * A click listener that does nothing. Setting it on the folder panel's root view makes that view
 * clickable, so taps on the panel are consumed there.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

    final FolderEditHelper helper;

    EmptyClickListener(FolderEditHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {}
}
