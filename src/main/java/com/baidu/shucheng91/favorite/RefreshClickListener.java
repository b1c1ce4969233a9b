package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

/**
 * Negative button of the history options dialog in FavoritesFragment; a tap calls the fragment's
 * onDestroy directly.
 */
class RefreshClickListener implements DialogInterface.OnClickListener {
    final FavoritesFragment fragment;

    RefreshClickListener(FavoritesFragment favoritesFragment) {
        this.fragment = favoritesFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.onDestroy();
    }
}
