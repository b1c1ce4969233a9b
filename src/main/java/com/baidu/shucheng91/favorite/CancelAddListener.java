/*
 * Negative button of BookmarkListPage's menu dialog for clearing bookmarks; it only dismisses the
 * dialog and leaves stored bookmarks unchanged.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class CancelAddListener implements DialogInterface.OnClickListener {

    final BookmarkListPage page;

    CancelAddListener(BookmarkListPage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
