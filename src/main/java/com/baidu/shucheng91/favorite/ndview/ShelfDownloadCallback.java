/*
 * Relays one book download's lifecycle to the favorites list. On start the book is marked as
 * shelved. On success the file path is recorded and a BookItemBuilder from the downloaded file
 * goes to BookshelfActions.processBook. On failure the row's add button returns. Every step reads
 * the adapter's current editMode, so rows in edit mode keep their look.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.view.View;
import android.widget.TextView;

import com.baidu.netprotocol.FavoriteBean;
import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.ui.bookshelf.BookshelfActions;
import com.baidu.shucheng.ui.bookshelf.BookItemBuilder;
import com.baidu.shucheng91.bookread.ndlcache.DownloadCallbackBase;

class ShelfDownloadCallback extends DownloadCallbackBase {

    final FavoriteBookAdapter adapter;

    private final FavoriteBean.Favorite favorite;
    private final TextView statusView;
    private final View anchorView;

    public ShelfDownloadCallback(FavoriteBookAdapter adapter, View view, Object statusTv, FavoriteBean.Favorite fav) {
        this.adapter = adapter;
        this.anchorView = view;
        // The label comes from the button's R.id.y tag. If that tag is absent or of another type,
        // null is kept and the helpers skip the label.
        this.statusView = statusTv instanceof TextView ? (TextView) statusTv : null;
        this.favorite = fav;
    }

    @Override
    public void onStart() {
        FavoriteBookAdapter.markAdded(anchorView, statusView, adapter.editMode, favorite, adapter.shelvedIds);
    }

    @Override
    public void onSuccess(NdlFile ndlFile) {
        // When ndlFile is null the path stays empty, so markDownloaded stores no path, yet it
        // still removes the id from shelvedIds and processBook is skipped.
        String path = "";
        if (ndlFile != null) {
            path = ndlFile.getAbsolutePath();
        }
        FavoriteBookAdapter.markDownloaded(anchorView, statusView, adapter.editMode, favorite, path, adapter.pendingDownloads, adapter.shelvedIds);
        if (ndlFile != null) {
            BookshelfActions.processBook(new BookItemBuilder(ndlFile.getAbsolutePath())
                    .setBookName(ndlFile.getBookName())
                    .setBookId(ndlFile.getBookId())
                    .setAddFavorite(true)
                    .setRemoveFile(true)
                    .setRefresh(true)
                    .build());
        }
    }

    @Override
    public void onFailure() {
        FavoriteBookAdapter.markFailed(anchorView, statusView, adapter.editMode, favorite, adapter.shelvedIds);
    }

}
