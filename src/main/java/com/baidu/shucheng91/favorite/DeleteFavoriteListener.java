/*
 * Positive button of the delete dialog for one history entry: it holds the HistoryData chosen when
 * the dialog was built, dismisses the dialog, then has FavoritesFragment remove that entry and
 * refresh.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

import com.baidu.pandareader.engine.bean.HistoryData;

class DeleteFavoriteListener implements DialogInterface.OnClickListener {
    final FavoritesFragment fragment;
    final HistoryData item;

    DeleteFavoriteListener(FavoritesFragment favoritesFragment, HistoryData historyData) {
        this.fragment = favoritesFragment;
        this.item = historyData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.fragment.removeHistory(this.item);
    }
}
