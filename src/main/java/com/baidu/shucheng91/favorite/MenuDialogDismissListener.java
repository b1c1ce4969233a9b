/*
 * Negative button of the clear-history dialog opened from the FavoritesFragment menu; it only
 * dismisses the dialog, leaving the history as it is.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class MenuDialogDismissListener implements DialogInterface.OnClickListener {
    final FavoritesFragment fragment;

    MenuDialogDismissListener(FavoritesFragment favoritesFragment) {
        this.fragment = favoritesFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
