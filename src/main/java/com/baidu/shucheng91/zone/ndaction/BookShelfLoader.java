/*
 * Tracks whether the book described by one action request's URL is already cached, and if it
 * isn't, downloads it in the background and adds it to the shelf. prepareBook runs that check
 * while autoLoad holds, then calls updateBook for the book in the local database. ShelfAddCallback
 * reports back by reading addToShelfPending and resetting inShelf on failure. fetchBookInfo
 * separately builds a chapter catalog from the first page of the book's chapter list.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.bookread.ndlcache.DownloadCallbackBase;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.bookread.ndlcache.BookUpdateInfo;
import com.baidu.shucheng91.bookread.ndlcache.NdlDatabase;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.common.BookParser;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;
import com.baidu.shucheng91.zone.push.ChapterPushManager;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

public class BookShelfLoader {
    /**
     * The request last passed to prepareBook; loadChapters parses its URL again when the download
     * starts.
     */
    private NdActionRequest lastRequest;
    private ChapterCatalogLoader bookInfo;
    private int pageCount;
    /**
     * Null means not yet checked; isInShelf reports null as true, and ShelfAddCallback sets it
     * back to null after a failed download so the next prepareBook checks again.
     */
    Boolean inShelf;
    private ChapterResource[] chapters;
    private NdActionRequest request;
    private boolean autoLoad;

    public NdActionRequest getRequest() {
        return this.request;
    }

    public void setRequest(NdActionRequest request) {
        this.request = request;
    }

    public BookShelfLoader(Activity activity, NdActionRequest request, boolean autoLoad) {
        this.autoLoad = autoLoad;
        this.request = request;
    }

    /**
     * Stores the code as text, turns off autoLoad so later prepareBook calls skip the cache check
     * and download, and clears the history.
     */
    public void finishWithCode(int code) {
        request.setExtra(code + "");
        autoLoad = false;
        request.setHistory(null);
    }

    public boolean checkBook() {
        return prepareBook(this.request);
    }

    public boolean isInShelf() {
        return inShelf != null ? inShelf : true;
    }

    public void markInShelf() {
        inShelf = true;
    }

    public boolean isBookDownloaded(String bookId) {
        String filePath = BookshelfManager.getPathByBookId(bookId);
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * Sets the pending flag even when no path is known yet, so a download that finishes later
     * through ShelfAddCallback adds the file then.
     */
    public void addToShelf(String bookId) {
        addToShelfPending = true;
        String filePath = BookshelfManager.getPathByBookId(bookId);
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            BookFileScanner.addToShelf(null, file);
        }
    }

    private void loadChapters(DownloadCallbackBase callback) {
        Book book = BookParser.parseBook(this.lastRequest.getUrl());
        String bookName = book.getName();
        int siteId = book.getScrollSpeed();
        String bookId = book.getId();
        NdlBookCache.loadBookSimple(bookName, bookId, siteId, this.lastRequest.toString(), true, callback);
    }

    private boolean prepareBook(NdActionRequest request) {
        // Returns false only when the storage check with 1024 fails; past it the result is true
        // even if the database update throws.
        if (CommonUtils.checkStorageAvailable(1024L, R.string.b5)) {
            lastRequest = request;
            Book book = BookParser.parseBook(request.getUrl());
            // The check runs only while inShelf is still null and only for a non-empty book id.
            if (autoLoad && inShelf == null && book.getId() != null && !book.getId().equals("")) {
                int bookId = book.getScrollSpeed();
                inShelf = NdlBookCache.hasBook(book.getId(), bookId);
                if (!inShelf) {
                    // The flag is cleared before the download starts, so the callback adds the
                    // file only if addToShelf is called after this point.
                    addToShelfPending = false;
                    loadChapters(new ShelfAddCallback(this));
                }
            }
            NdlDatabase cache = new NdlDatabase();
            try {
                cache.open();
                cache.updateBook(book.getId());
                return true;
            } catch (Exception e) {
                Logger.exception(e);
                return true;
            } finally {
                cache.close();
            }
        }
        return false;
    }

    public ChapterCatalogLoader getBookInfo() {
        return this.bookInfo;
    }

    public ChapterCatalogLoader fetchBookInfo() {
        // Each call replaces the stored loader; on an exception the trace is printed and the
        // loader is returned as far as it was filled.
        bookInfo = new ChapterCatalogLoader();
        Book book = BookParser.parseBook(this.request.getUrl());
        String bookId = book.getId();
        String bookName = book.getName();
        String ruleSource = book.getSiteId();
        BookUpdateInfo pushInfo = ChapterPushManager.findBook(bookId);
        // Asks for page 1 with 20 chapters, passing the pushed chapter count when it is positive and 0
        // otherwise.
        String url = UrlBuilder.getChapterPageUrl(bookId, 1, 20, 0, pushInfo != null && pushInfo.totalChapters > 0 ? pushInfo.totalChapters : 0);
        try {
            ChapterAdvancer.fetchChapterArray(this.bookInfo, url, bookId, bookName, 1, ruleSource, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookInfo;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public ChapterResource[] getChapters() {
        return this.chapters;
    }

    /**
     * Read and written by ShelfAddCallback as well as by addToShelf and prepareBook.
     */
    boolean addToShelfPending = false;
}
