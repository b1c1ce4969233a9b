/*
 * On a long press over a row tagged with HistoryData, shows FavoritesFragment's options dialog
 * (code 2) for that entry.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.pandareader.engine.bean.HistoryData;

class FavoriteItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FavoritesFragment fragment;

    FavoriteItemLongClickListener(FavoritesFragment favoritesFragment) {
        this.fragment = favoritesFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object tag = view.getTag();
        if (tag != null && (tag instanceof HistoryData)) {
            fragment.showOptionsDialog(2, (HistoryData) tag);
        }
        // Returning true consumes the long press even for untagged rows, so no ordinary click
        // follows it.
        return true;
    }
}
