package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng.reader.BookOpener;

/**
 * Handles a pick from the history options list in FavoritesFragment. After dismissing, item 0
 * opens the book at its saved progress, item 1 asks for the delete-one confirmation and item 2 for
 * the clear-all confirmation, both for the same entry; other indexes do nothing.
 */
class HistoryOptionListener implements DialogInterface.OnClickListener {
    final FavoritesFragment fragment;
    final HistoryData item;

    HistoryOptionListener(FavoritesFragment favoritesFragment, HistoryData historyData) {
        this.fragment = favoritesFragment;
        this.item = historyData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                BookOpener.openBookProgress(this.fragment.activity, this.item);
                return;
            case 1:
                this.fragment.showOptionsDialog(0, this.item);
                return;
            case 2:
                this.fragment.showOptionsDialog(1, this.item);
                return;
            default:
                return;
        }
    }
}
