/*
 * Confirm button of the dialog built by ClearFavoritesDialogListener; it reaches the
 * FavoritesActivity through that listener and clears its bookmark fragment's history.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class ClearFavoritesConfirmListener implements DialogInterface.OnClickListener {
    final ClearFavoritesDialogListener parent;

    ClearFavoritesConfirmListener(ClearFavoritesDialogListener clearFavoritesDialogListener) {
        this.parent = clearFavoritesDialogListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The fragment may not have been created, so a tap does nothing then.
        if (this.parent.activity.bookmarkFragment != null) {
            this.parent.activity.bookmarkFragment.clearHistory();
        }
    }
}
