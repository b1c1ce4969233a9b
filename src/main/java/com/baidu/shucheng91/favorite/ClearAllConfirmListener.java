/*
 * Positive button of the clear-all dialog: it dismisses the dialog, then
 * FavoritesFragment.clearHistory empties the reading history and refreshes the list.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class ClearAllConfirmListener implements DialogInterface.OnClickListener {
    final FavoritesFragment fragment;

    ClearAllConfirmListener(FavoritesFragment favoritesFragment) {
        this.fragment = favoritesFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.fragment.clearHistory();
    }
}
