/*
 * Dialog button handler that cancels the dialog and does nothing more.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    CancelClickListener(BookshelfHeaderHelper padding) {
        this.padding = padding;
    }

    final BookshelfHeaderHelper padding;

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Unlike dismiss, cancel also fires the dialog's OnCancelListener if one is set.
        dialog.cancel();
    }
}
