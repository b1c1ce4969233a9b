/*
 * Receives the result of the background book download started by BookShelfLoader. On success it
 * builds a favourite BookItem from the downloaded file and passes it to
 * BookshelfActions.processBook. If addToShelf was called meanwhile, it also adds the file to the
 * shelf. On failure it resets the loader's inShelf to null so the cache is checked again.
 */
package com.baidu.shucheng91.zone.ndaction;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.ui.bookshelf.BookshelfActions;
import com.baidu.shucheng.ui.bookshelf.BookItem;
import com.baidu.shucheng.ui.bookshelf.BookItemBuilder;
import com.baidu.shucheng91.bookread.ndlcache.DownloadCallbackBase;
import com.brivirix.compat.obletec.ObleTecCompat;

class ShelfAddCallback extends DownloadCallbackBase {
    final BookShelfLoader owner;

    ShelfAddCallback(BookShelfLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(NdlFile file) {
        BookItem item = new BookItemBuilder(file.getAbsolutePath()).setBookName(file.getBookName()).setBookId(file.getBookId()).setAddFavorite(true).build();
        // Books from ObleTec sites are never marked updatable.
        if (!ObleTecCompat.isCMLSite(file.getSiteID())) {
            item.setNeedSync(true);
        }
        BookshelfActions.processBook(item);
        if (owner.addToShelfPending) {
            owner.addToShelf(file.getBookId());
        }
    }

    @Override
    public void onFailure() {
        owner.inShelf = null;
    }
}
