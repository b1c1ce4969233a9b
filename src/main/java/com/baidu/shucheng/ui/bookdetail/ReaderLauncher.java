/*
 * Opens books in readers from a stored Context. Online reading goes through BookOpener or through
 * startReadOnline, which builds an ndaction readonline URL and starts one of two chapter
 * activities. Local EPUB files open in EpubInfoActivity at the chapter saved in reading history.
 * openBookWithFile and prepareBookFile build the same chapter-list URL and check the bookshelf
 * first: an entry whose file exists stops the work, while a stale entry is deleted before
 * NdlBookCache loads the book.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.api.ApiUrls;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng91.bookread.epub.EpubInfoActivity;
import com.baidu.shucheng91.bookread.ndlcache.DownloadCallbackBase;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.bookshelf.BookInfo;
import com.baidu.shucheng91.bookshelf.BookShelfDatabase;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.database.ChapterDatabase;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.ndaction.NdActionRequest;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareader.dudu.R;
import com.brivirix.compat.obletec.ObleTecCompat;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Launcher for opening various types of book readers.
 */
public class ReaderLauncher {
    /**
     * Starts the activities in startReadOnline and opens the chapter database in applyReadFlag.
     */
    private Context context;

    public ReaderLauncher(Context context) {
        this.context = context;
    }

    // ===== Public API Methods =====

    public void openBookById(Activity activity, String bookPath, boolean flag1, boolean flag2) {
        BookOpener.openBookPathWithOptions(activity, bookPath, flag1, flag2, null);
    }

    /**
     * Open an online book for reading.
     */
    public void openReader(String bookId, String bookName, String siteId, String extraParams,
                           boolean readFromBeginning, Activity activity) {
        // Passes an empty first parameter and true as the last argument. openReaderWithParams
        // passes its own params1 and false instead.
        BookOpener.openOnlineBook(activity, bookId, bookName, siteId, "", extraParams, readFromBeginning, true);
    }

    /**
     * Open an online book with custom parameters.
     */
    public void openReaderWithParams(String bookId, String bookName, String siteId, String params1,
                                      String params2, boolean readFromBeginning, Activity activity) {
        BookOpener.openOnlineBook(activity, bookId, bookName, siteId, params1, params2, readFromBeginning, false);
    }

    /**
     * Open an online book (simple version).
     */
    public void openOnlineBook(String bookId, String bookName, String siteId, String params) {
        // Site-specific rewriting of the params and book id happens first. startReadOnline then
        // gets true for showMenu and false for autoPurchase.
        String chapterParam = ObleTecCompat.processOtherParams(siteId, params);
        String chapterBookId = ObleTecCompat.processBookId(bookId, siteId);
        startReadOnline(chapterBookId, bookName, siteId, chapterParam, true, false);
    }

    /**
     * Open an online book with options.
     */
    public void openOnlineBookWithOptions(String bookId, String bookName, String siteId, String params,
                                           boolean showMenu, boolean autoPurchase) {
        // Uses the same rewriting as openOnlineBook, with the caller's menu and purchase choices.
        String chapterParam = ObleTecCompat.processOtherParams(siteId, params);
        String chapterBookId = ObleTecCompat.processBookId(bookId, siteId);
        startReadOnline(chapterBookId, bookName, siteId, chapterParam, showMenu, autoPurchase);
    }

    /**
     * Open a local EPUB file.
     */
    public void openLocalEpub(Context context, String markBookId, String filePath, boolean isNewBook) {
        // The history lookup defaults to chapter 0 when there is no record. The cursor and
        // database are closed before the reader starts.
        ReadingRecordDatabase db = new ReadingRecordDatabase();
        db.openDatabase();
        Cursor cursor = db.queryHistoryByChapter(filePath, null);

        int chapterIndex = 0;
        if (cursor != null && cursor.moveToFirst()) {
            // Column 9 of the first history row is read as the chapter index.
            chapterIndex = cursor.getInt(9);
        }
        if (cursor != null) {
            cursor.close();
        }
        db.closeDatabase();

        Intent intent = new Intent(context, EpubInfoActivity.class);
        intent.putExtra("absolutePath", filePath);
        intent.putExtra("chapterIndex", chapterIndex);
        intent.putExtra("code_request_info_content", 1);
        intent.putExtra("key_end_content_list", 0);
        intent.putExtra("filepath", filePath);
        intent.putExtra("markBookId", markBookId);
        intent.putExtra("new_create_book", isNewBook);
        intent.putExtra("from_where", "from_content");
        intent.putExtra("code_is_full_screen_style", "yes");
        intent.putExtra("isFromExternal", true);
        context.startActivity(intent);
    }

    /**
     * Start reading a book online.
     */
    public void startReadOnline(String bookId, String bookName, String siteId, String extraParams,
                                 boolean showMenu, boolean autoPurchase) {
        // An empty or null book id opens nothing.
        if (TextUtils.isEmpty(bookId)) {
            return;
        }

        try {
            // The purchase-hint setting is updated from the chapter database before the reader
            // opens.
            applyReadFlag(bookId);
            // The name is encoded for the URL and decoded again for the bundle, so the bundle
            // carries the original name. A null name throws here, is caught below, and nothing
            // opens.
            String encodedName = URLEncoder.encode(bookName, "utf-8");

            String actionUrl = UrlBuilder.getBookNameUrl(bookId, encodedName, siteId);
            if (!TextUtils.isEmpty(extraParams)) {
                actionUrl += extraParams;
            }

            // For example, an action URL U becomes ndaction:readonline(U). The parsed request's
            // full text goes into key_primeval_url.
            String action = "ndaction:readonline(" + actionUrl + ")";
            NdActionRequest request = NdActionRequest.parse(action);

            // showMenu picks TROChapterActivity and otherwise ROChapterActivity. The same flag is
            // also sent as show_Content_Menu.
            Intent intent = new Intent(context, showMenu ? TROChapterActivity.class : ROChapterActivity.class);
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(siteId)) {
                bundle.putString("siteid", siteId);
            }
            bundle.putString("bookid", bookId);
            bundle.putString("bookname", URLDecoder.decode(encodedName, "utf-8"));
            bundle.putString("key_primeval_url", request.getFullText());

            intent.putExtra("is_read_online", true);
            intent.putExtra("show_Content_Menu", showMenu);
            intent.putExtra("buy_all_chapters", autoPurchase);
            intent.putExtra("code_is_full_screen_style", "yes");
            intent.putExtra("key_create_ndl", true);
            intent.putExtras(bundle);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openBookForRead(String bookId, String bookName, String siteId, DownloadCallbackBase callback) {
        // Same as openBookWithFile without a prepared file descriptor.
        openBookWithFile(bookId, bookName, siteId, callback, null);
    }

    public void openBookWithFile(String bookId, String bookName, String siteId, DownloadCallbackBase callback,
                                  NdlFile ndlFile) {
        // The name goes into the URL as given, while the download name is decoded later.
        String downloadName = bookName;
        String chapterBookId = ObleTecCompat.processBookId(bookId, siteId);

        StringBuilder url = new StringBuilder();
        url.append("ndaction:readonline(");
        url.append(ApiUrls.lastChapterListUrl);
        // For example, name N, id 42 and site S give ndaction:readonline(chapter-list
        // URL?name=N&bookid=42&siteid=S). &resType=5 is added for sites that isCMLSite accepts.
        url.append("?name=").append(downloadName);
        url.append("&bookid=").append(chapterBookId);
        if (!TextUtils.isEmpty(siteId)) {
            url.append("&siteid=").append(siteId);
        }
        if (ObleTecCompat.isCMLSite(siteId)) {
            url.append("&resType=5");
        }
        url.append(")");

        // Check if book already exists in bookshelf
        BookShelfDatabase db = new BookShelfDatabase();
        // Only the first shelf entry for the id is examined.
        ArrayList<BookInfo> bookInfos = db.findItemsByBookId(chapterBookId);
        if (bookInfos != null && !bookInfos.isEmpty()) {
            BookInfo info = bookInfos.get(0);
            if (info != null) {
                File checkFile = new File(info.path);
                // An entry whose file still exists shows the R.string.ar toast and stops. An entry
                // whose file is gone is deleted so the book can be loaded again.
                if (checkFile.exists()) {
                    ToastHelper.showLongResId(R.string.ar);
                    return;
                }
                db.deleteItem(info.path);
            }
        }

        // A null, empty or undecodable name becomes an empty string.
        if (!TextUtils.isEmpty(downloadName)) {
            try {
                downloadName = URLDecoder.decode(downloadName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                downloadName = "";
            }
        } else {
            downloadName = "";
        }

        NdlBookCache.loadBook(downloadName, chapterBookId, 5, url.toString(), true, callback, ndlFile);
    }

    /**
     * Returns null when the book is already on the shelf with an existing file.
     */
    public NdlFile prepareBookFile(String bookId, String bookName, String siteId,
                                    DownloadCallbackBase callback, NdlFile ndlFile) {
        String downloadName = bookName;
        // Builds the same URL and runs the same shelf check as openBookWithFile, but shows no
        // toast and returns the cache's result.
        String chapterBookId = ObleTecCompat.processBookId(bookId, siteId);

        StringBuilder url = new StringBuilder();
        url.append("ndaction:readonline(");
        url.append(ApiUrls.lastChapterListUrl);
        url.append("?name=").append(downloadName);
        url.append("&bookid=").append(chapterBookId);
        if (!TextUtils.isEmpty(siteId)) {
            url.append("&siteid=").append(siteId);
        }
        if (ObleTecCompat.isCMLSite(siteId)) {
            url.append("&resType=5");
        }
        url.append(")");

        // Check if book already exists in bookshelf
        BookShelfDatabase db = new BookShelfDatabase();
        ArrayList<BookInfo> bookInfos = db.findItemsByBookId(chapterBookId);
        if (bookInfos != null && !bookInfos.isEmpty()) {
            BookInfo info = bookInfos.get(0);
            if (info != null) {
                File checkFile = new File(info.path);
                if (checkFile.exists()) {
                    return null;
                } else {
                    db.deleteItem(info.path);
                }
            }
        }

        if (!TextUtils.isEmpty(downloadName)) {
            try {
                downloadName = URLDecoder.decode(downloadName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                downloadName = "";
            }
        } else {
            downloadName = "";
        }

        // Interning gives one lock object per id string, so concurrent preparations of the same
        // book wait for each other while different ids run in parallel.
        synchronized (chapterBookId.intern()) {
            // Passes null where openBookWithFile passes true and its callback.
            return NdlBookCache.loadBook(downloadName, chapterBookId, 5, url.toString(), null, null, ndlFile);
        }
    }

    /**
     * Any hint state other than 1 turns the no-hint purchase setting on, and state 1 turns it off.
     * The database is closed even if the lookup throws.
     */
    private void applyReadFlag(String bookId) {
        ChapterDatabase db = new ChapterDatabase();
        db.open(this.context);
        try {
            int hintState = db.getHintState(bookId);
            boolean noHint = (hintState != 1);
            CommonUtils.setPurchaseNoHint(noHint);
        } finally {
            db.close();
        }
    }
}
