/*
 * Applies a book item's flags to the shelf in a fixed order: record insertion for imported items,
 * file removal, shelf type or new-mark update, move statistics, favorite sync, cache path update
 * and a refresh message. Each step tests its own flag on the item, so one call may run any subset
 * of them. addBook sets the import flag and then runs the same sequence.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.favorite.FavoriteApi;

import java.io.File;

public class BookshelfActions {

    /**
     * Returns without effect on a null item or an empty path; the record, file, shelf and cache
     * steps all use that path.
     */
    public static void processBook(BookItem item) {
        if (null == item) {
            return;
        }
        String path = item.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }

        BookshelfManager manager = BookshelfManager.getInstance();
        // Runs before updateBookOnShelf, which returns early for paths not in the shelf.
        if (item.imported) {
            com.baidu.shucheng91.bookshelf.BookshelfManager.insertRecord(path, false);
        }
        deleteBookFile(item, manager);
        updateBookOnShelf(item);
        logMoveStat(item);
        notifyFavorite(item);
        cacheBook(item, manager);
        sendRefreshMessage(item, manager);
    }

    /** Puts the book's file on the shelf, then processes it like processBook. */
    public static void addBook(BookItem item) {
        if (item != null) {
            item.imported = true;
        }
        processBook(item);
    }

    private static void deleteBookFile(BookItem item, BookshelfManager manager) {
        if (item.shouldRemoveFile()) {
            manager.removeFile(new File(item.getPath()));
        }
    }

    private static void updateBookOnShelf(BookItem item) {
        if (com.baidu.shucheng91.bookshelf.BookshelfManager.isNotInShelf(item.getPath())) {
            return;
        }
        // With no book type, the item is marked new only while it has not been opened; with a
        // type, the type is stored and a type "3" book also clears its preference flag.
        if (TextUtils.isEmpty(item.getBookType())) {
            com.baidu.shucheng91.bookshelf.BookshelfManager.markNew(item.getPath(), !item.isOpened());
        } else {
            com.baidu.shucheng91.bookshelf.BookshelfManager.setBookType(item.getPath(), item.getBookType());
            clearH5Flag(item);
        }
    }

    private static void clearH5Flag(BookItem item) {
        // The key is "hasH5Book" followed by the id, so id "42" writes hasH5Book42 = false; apply
        // saves asynchronously without waiting for the disk write.
        if (TextUtils.equals("3", item.getBookType())) {
            SharedPreferences settings =
                    ApplicationInit.appContext.getSharedPreferences("APPINFO", Context.MODE_APPEND);
            SharedPreferences.Editor e = settings.edit();
            e.putBoolean("hasH5Book" + item.getBookId(), false);
            e.apply();
        }
    }

    private static void logMoveStat(BookItem item) {
        // Runs only when the item's move flag is set, logging its id paired with its move target.
        if (item.shouldMove()) {
            BookshelfOps.logStatPair(item.getBookId(), item.getMoveTarget());
        }
    }

    private static void notifyFavorite(BookItem item) {
        // Needs the favorite flag, a non-empty id and a logged-in user; if any is missing, the
        // step is skipped without error.
        if (item.shouldAddFavorite() && !TextUtils.isEmpty(item.getBookId())) {
            if (UserSession.isLoggedIn()) {
                FavoriteApi.addFavorite(item.getBookId(), null);
            }
        }
    }

    private static void cacheBook(BookItem item, BookshelfManager manager) {
        // Only a book with an id whose path passes NdlBookCache.isNdlFile has that path stored in
        // the favorite store under the id.
        if (!TextUtils.isEmpty(item.getBookId()) && NdlBookCache.isNdlFile(item.getPath())) {
            manager.getFavoriteStore().updateAbsolutePath(item.getBookId(), item.getPath());
        }
    }

    /**
     * Skipped silently when the manager has no handler, and for a hidden book.
     */
    private static void sendRefreshMessage(BookItem item, BookshelfManager manager) {
        // The refresh flag must also be set; message 101 is sent empty, with no item data
        // attached.
        if (item.shouldRefresh() && !item.hidden) {
            Handler handler = manager.getHandler();
            if (handler != null) {
                handler.sendEmptyMessage(101);
            }
        }
    }
}
