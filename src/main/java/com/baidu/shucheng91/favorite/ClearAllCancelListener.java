/*
 * Negative button of the clear-all dialog in FavoritesFragment; it only dismisses the dialog and
 * leaves the history untouched.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class ClearAllCancelListener implements DialogInterface.OnClickListener {
    final FavoritesFragment fragment;

    ClearAllCancelListener(FavoritesFragment favoritesFragment) {
        this.fragment = favoritesFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
