/*
 * Dialog confirm handler that closes the dialog, clears the favorite store's history through the
 * BookshelfManager singleton, and then refreshes padding.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.content.DialogInterface;

import com.baidu.shucheng.ui.bookshelf.BookshelfManager;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    ConfirmClickListener(BookshelfHeaderHelper padding) {
        this.padding = padding;
    }

    final BookshelfHeaderHelper padding;

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        BookshelfManager.getInstance().getFavoriteStore().clearHistory();
        // The refresh comes after the clear, so the helper redraws from the emptied history.
        this.padding.refresh();
    }
}
