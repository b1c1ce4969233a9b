/*
 * Hides the name field's keyboard, then sends message 103 to the shared bookshelf handler, without
 * committing the name.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.view.View;

import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng91.util.CommonUtils;

class KeyboardDismissClickListener implements View.OnClickListener {

    final FolderEditHelper helper;

    KeyboardDismissClickListener(FolderEditHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.hideSoftInput(helper.nameEdit);
        BookshelfManager.getInstance().getHandler()
                .sendEmptyMessage(103);
    }
}
