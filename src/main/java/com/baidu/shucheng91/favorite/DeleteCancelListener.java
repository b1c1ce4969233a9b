/*
 * Negative button of the single-entry delete dialog in FavoritesFragment; it only dismisses the
 * dialog, so the entry is kept.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final FavoritesFragment fragment;

    DeleteCancelListener(FavoritesFragment favoritesFragment) {
        this.fragment = favoritesFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
