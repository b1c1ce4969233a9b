/*
 * Opens a book from a file path, saved progress or an online URL. The static entry points build an
 * opener through BookOpenBuilder, and startReading adds the book to the shelf and checks that it
 * can be opened. If it can, OpenHandler shows a waiting indicator and OpenTask runs on the
 * TaskExecutor pool, building the launch Intent from the book type. The Intent is posted back to
 * OpenHandler on the main thread, which starts the activity or passes the Intent to the callback.
 * OpenHandler and OpenTask read the package-level fields, so these must be set before
 * dispatchOpen. loadHistory and fetchReadUrl supply saved progress and a read URL.
 */
package com.baidu.shucheng.reader;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.pandareader.engine.bean.BookProgress;
import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.reader.error.ReaderFormatException;
import com.baidu.shucheng.ui.bookshelf.BookItemBuilder;
import com.baidu.shucheng.ui.bookshelf.BookshelfActions;
import com.baidu.shucheng91.bookread.ndb.ComicActivity;
import com.baidu.shucheng91.bookread.ndb.MagazineActivity;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.bookread.vipimage.VipImage;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.zip.LegacyZipUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.StringBufferUtils;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class BookOpener {

    private boolean isOnline;

    /**
     * Bound to the main looper so that OpenTask, running on a pool thread, can post UI work back
     * through it.
     */
    Handler handler = new OpenHandler(this, Looper.getMainLooper());

    String filePath;
    BookProgress progress;
    Activity activity;
    ReaderCallback callback;
    BookInformation information;

    public static void openBookPath(final Activity activity, String file) {
        openBookPathWithOptions(activity, file, false, false, null);
    }

    /**
     * needAdd becomes the builder's online flag and onlineTrial its auto-play flag. The path's
     * reading history is resolved before the opener is built.
     */
    public static void openBookPathWithOptions(final Activity activity, String file, boolean needAdd, boolean onlineTrial, ReaderCallback callback) {
        new BookOpenBuilder(activity).setFilePath(file).setOnline(needAdd).setAutoPlay(onlineTrial).resolveHistory().buildOpener().startReading(callback);
    }

    public static void openBookProgress(final Activity activity, BookProgress progress) {
        openBookProgressWithCallback(activity, progress, null);
    }

    /**
     * The file path comes from the progress itself, following the rules of applyProgressPath.
     */
    public static void openBookProgressWithCallback(final Activity activity, BookProgress progress, ReaderCallback callback) {
        new BookOpenBuilder(activity).setProgress(progress).applyProgressPath().buildOpener().startReading(callback);
    }

    public static void openOnlineBook(final Activity activity, String filePath, String title,
                                      String bookId, String bookTitle, String match,
                                      boolean showAd, boolean autoAddBookShelf) {
        // The read URL wraps the book-name URL and the optional match suffix in
        // "ndaction:readonline(...)"; a null match adds nothing.
        String readUrl = "ndaction:readonline(" + UrlBuilder.getBookNameUrl(filePath, title, bookId) + (match == null ? "" : match) + ")";
        // autoAddBookShelf is passed as the cache setting and showAd as the no-animation setting.
        BookReaderBuilder builder = new BookReaderBuilder(activity).setUseCache(autoAddBookShelf).setNoAnimation(showAd);
        builder.loadBookWithIndex(filePath, bookTitle, readUrl).build().startReading(null);
    }

    public static void openBookFromUrl(final Activity activity, String onlineUrl, String title, boolean isnotAnimation) {
        // The book id comes from the URL's bookid query parameter, so a URL without one gives a
        // null id.
        Map<String, String> map = CommonUtils.parseQuery(onlineUrl);
        String bookId = map.get("bookid");
        BookReaderBuilder builder = new BookReaderBuilder(activity).setNoAnimation(isnotAnimation);
        builder.loadBookWithIndex(bookId, title, onlineUrl).build().startReading(null);
    }

    /**
     * Registers the path as an opened book on the bookshelf.
     */
    private void addToBookshelf() {
        BookItemBuilder action = new BookItemBuilder(this.filePath).setOpened(true);
        BookshelfActions.processBook(action.build());
    }

    BookOpener(Activity activity) {
        this.activity = activity;
    }

    void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    void setProgress(BookProgress progress) {
        this.progress = progress;
    }

    void setInformation(BookInformation information) {
        this.information = information;
    }

    void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    /**
     * Checks run in order: first the storage check with its fixed threshold, then a path that
     * exists (skipped for online books), then non-null progress and information. The first failure
     * stops the checks, and the last two failures show their own toast.
     */
    private boolean canOpen() {
        if (!CommonUtils.checkStorageAvailable(1024L, R.string.b5)) {
            return false;
        }
        if (!isOnline && (TextUtils.isEmpty(filePath) || !new File(filePath).exists())) {
            ToastHelper.showShortResId(R.string.j4);
            return false;
        }
        if (progress == null || information == null) {
            ToastHelper.showShortResId(R.string.dz);
            return false;
        }
        return true;
    }

    public void startReading(ReaderCallback callback) {
        this.callback = callback;
        dispatchOpen();
    }

    /**
     * The book is added to the shelf before the checks, so it is added even when opening fails. On
     * a failure the callback's onComplete is its only notice, since no task runs. MSG_START is
     * queued before the task is submitted, so the waiting indicator comes ahead of the task's own
     * messages on the same handler.
     */
    public void dispatchOpen() {
        addToBookshelf();
        if (!canOpen()) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        handler.sendEmptyMessage(OpenHandler.MSG_START);
        TaskExecutor.execute(new OpenTask(this));
    }

    /**
     * PDF is the only type with no case here. It yields null, which OpenTask turns into
     * MSG_OPEN_PDF.
     */
    final Intent createIntent() throws ReaderFormatException {
        Intent intent = null;
        BookType type = information.getBookType();
        switch (type) {
            case TEXT:
                intent = createTextIntent();
                break;
            case COMIC:
                intent = new Intent(activity, ComicActivity.class);
                intent.setData(Uri.fromFile(new File(filePath)));
                break;
            case MAGAZINE:
                intent = new Intent(activity, MagazineActivity.class);
                // Magazines resume at the saved paragraph index, passed as sectOffset.
                intent.putExtra("sectOffset", progress.getParagraphIndex());
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "nd.android.file/ndb");
                break;
            case IMAGE:
                intent = new Intent(activity, VipImage.class);
                intent.putExtra("absolutePath", filePath);
                intent.putExtra("from", "directory");
                break;
        }
        return intent;
    }

    /**
     * The text reader receives the path, the saved chapter index and the whole BookInformation as
     * a Parcelable extra. Auto-play books also carry a flag set to 1.
     */
    private Intent createTextIntent() {
        Intent intent = new Intent(activity, TextViewerActivity.class);
        intent.putExtra("from", "filebrowser");
        intent.putExtra("absolutePath", filePath);
        intent.putExtra("chapterIndex", progress.getChapterIndex());
        intent.putExtra("book_information", information);
        if (information.isAutoPlayBook()) {
            intent.putExtra("key_auto_playbook_from_bookshop", 1);
        }
        return intent;
    }

    /**
     * Maps a package path to the read URL found inside it and is shared by all openers. Only
     * non-empty URLs are stored, so a failed lookup is retried on the next call.
     */
    private static HashMap<String, String> urlCache = new HashMap<>();

    /**
     * On a cache miss, this extracts the package's BookInfo.xml entry (with the GBK charset
     * argument) to one shared temp file and reads its readUrl child. A failed extraction, an
     * unparsable file, an empty readUrl or any thrown error gives null. In the unparsable and
     * empty cases the temp file is deleted. An empty path returns null without touching the cache.
     */
    private static String fetchReadUrl(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String readUrl = urlCache.get(filePath);
        if (TextUtils.isEmpty(readUrl)) {
            String xmlPath = StoragePaths.getWritableFilePath("/temp/BookInfo.xml");
            File mFile = new File(xmlPath);
            // The parent folder is created when the file is absent, so the extraction has
            // somewhere to write.
            if (!mFile.exists()) {
                mFile.getParentFile().mkdirs();
            }
            if (LegacyZipUtils.extractEntry(filePath, "BookInfo.xml", xmlPath, "GBK")) {
                try {
                    Document doc = StringBufferUtils.parseXml(mFile);
                    if (doc == null) {
                        mFile.delete();
                        readUrl = null;
                    } else {
                        String url = StringBufferUtils.getChildText(doc.getDocumentElement(), "readUrl");
                        if (!TextUtils.isEmpty(url)) {
                            readUrl = url;
                            urlCache.put(filePath, readUrl);
                        } else {
                            mFile.delete();
                            readUrl = null;
                        }
                    }
                } catch (Throwable e) {
                    Logger.e(e);
                }
            }
        }
        return readUrl;
    }

    /**
     * A non-empty book id takes precedence over the path when choosing the query. With no matching
     * record, or with both keys empty, a fresh HistoryData holds only the book id. For a path
     * ending in ".ndl" in any letter case, it also holds the read URL from the package. With a
     * record, the first row is read by fixed column positions. The cursor and database are closed
     * even when reading fails.
     */
    static HistoryData loadHistory(String filePath, String bookId) {
        HistoryData data;
        ReadingRecordDatabase database = new ReadingRecordDatabase();
        database.openDatabase();
        Cursor dbCursor = null;
        try {
            if (!TextUtils.isEmpty(bookId)) {
                dbCursor = database.queryHistoryByBookId(bookId);
            } else if (!TextUtils.isEmpty(filePath)) {
                dbCursor = database.queryHistoryByFile(filePath);
            }
            if (dbCursor == null || dbCursor.getCount() <= 0) {
                data = new HistoryData();
                if (!TextUtils.isEmpty(filePath) && filePath.toLowerCase().endsWith(".ndl")) {
                    data.setUrl(fetchReadUrl(filePath));
                }
                data.setBookId(bookId);
            } else {
                dbCursor.moveToFirst();
                data = new HistoryData();
                // The stored path is replaced by an existing file path when one is found. The
                // column indexes here follow the reading-record table layout, so changing that
                // table means changing these indexes.
                String path = dbCursor.getString(0);
                String resolvePath = StoragePaths.findExistingFilePath(path);
                data.setPath(resolvePath == null ? path : resolvePath);
                data.setChapterIndex(dbCursor.getInt(9));
                data.setUpdateTime(dbCursor.getLong(5));
                data.setOffset(dbCursor.getLong(2));
                data.setChapterTitle(dbCursor.getString(8));
                data.setParagraphIndex(dbCursor.getInt(3));
                data.setSource(dbCursor.getString(20));
                data.setWordIndex(dbCursor.getInt(15));
                data.setChapterCount(dbCursor.getInt(15));
                data.setUrl(dbCursor.getString(14));
                data.setBookId(bookId);
            }
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
            database.closeDatabase();
        }
        return data;
    }

    /**
     * A null or empty file path sets a null read URL.
     */
    public static void resolveReadUrl(BookInformation information) {
        information.setReadUrl(fetchReadUrl(information.getFilePath()));
    }
}
