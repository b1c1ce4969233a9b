/*
 * Handles a tap on a row's add-to-shelf button by reading the Favorite from the button's tag. It
 * refuses with a toast when DownloadManager is unavailable or fav.isOfflineShelf() is true.
 * Otherwise it records the book as shelved and opens it with a ShelfDownloadCallback that updates
 * this row.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.view.View;

import com.baidu.netprotocol.FavoriteBean;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.favorite.MyFavoriteActivity;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.StringCodec;

class ShelfAddClickListener implements View.OnClickListener {

    final FavoriteBookAdapter adapter;

    ShelfAddClickListener(FavoriteBookAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof FavoriteBean.Favorite) {
            FavoriteBean.Favorite fav = (FavoriteBean.Favorite) v.getTag();
            if (!DownloadManager.isAvailable()) {
                ToastHelper.showShortResId(R.string.fy);
            } else if (fav.isOfflineShelf()) {
                ToastHelper.showShortResId(R.string.cq);
            } else {
                // Flags the button so that the first download outcome shows a toast;
                // markDownloaded and markFailed clear the flag.
                v.setTag(R.id.w, Boolean.valueOf(true));
                // Added before the download starts so a rebound row already shows the shelved
                // status; markAdded then skips the duplicate.
                adapter.shelvedIds.add(fav.getBookid());
                adapter.shelfManager.openBookWithFile(fav.getBookid(), StringCodec.encodeName(fav.getBookname()), "0", new ShelfDownloadCallback(adapter, v, v.getTag(R.id.y), fav), MyFavoriteActivity.toNdlFile(fav));
            }
        }
    }
}
