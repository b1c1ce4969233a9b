/*
 * Opens a book at its saved progress when a row of the FavoritesFragment list is tapped. The row's
 * HistoryData is read from the view's tag, so rows without such a tag are ignored.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng.reader.BookOpener;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
    final FavoritesFragment fragment;

    FavoriteItemClickListener(FavoritesFragment favoritesFragment) {
        this.fragment = favoritesFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object tag = view.getTag();
        if (tag != null && (tag instanceof HistoryData)) {
            BookOpener.openBookProgress(fragment.activity, (HistoryData) tag);
        }
    }
}
