/*
 * Negative button of the delete-one confirmation dialog; it dismisses the dialog, so no bookmark
 * is deleted.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

    final BookmarkListBase page;

    CancelDeleteListener(BookmarkListBase page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
