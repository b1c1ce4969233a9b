/*
 * Positive button of the clear-history dialog opened from the FavoritesFragment menu: it dismisses
 * the dialog, then clears the history, which also refreshes the list.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {
    final FavoritesFragment fragment;

    ClearHistoryConfirmListener(FavoritesFragment favoritesFragment) {
        this.fragment = favoritesFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.fragment.clearHistory();
    }
}
