/*
 * Keeps the local bookshelf: database rows of book paths with timestamps, book ids, order and
 * flags, plus two in-memory maps keyed by path (timestamps and book ids) that sit in front of it.
 * Reads fill the maps lazily from the database and, for ndl and epub files, from the file itself
 * through NdlBookCache or EpubBook; inserts, removals and renames update the maps and the database
 * together. Scanning walks the app directories through the display filter, gathers paths into a
 * set and stores them in one transaction, while reordering rewrites the whole path list with
 * positions counted from 1000000. Cover and init-state flags live in the "SYSTEM_SETTING"
 * preferences, and the static initializer reads resources through ApplicationInit.appContext, so
 * that context must be set before the class is first touched.
 */
package com.baidu.shucheng91.bookshelf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.epub.EpubBook;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import cn.common.app.util.DeviceInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BookshelfManager {
    /**
     * Path to shelf timestamp cache. It is filled by reload, getCachedTime, insertRecord, scanning
     * and renames, and read back by getLastModified instead of the file's own modification time.
     */
    private static Hashtable<String, Long> pathTimestamps = new Hashtable<>();
    /**
     * Built once by getFileFilter. It is volatile so that a thread skipping the lock still sees
     * the fully built filter.
     */
    private static volatile FileFilter displayFileFilter;
    /**
     * Lower-case book extensions read from resources in the static block. They are matched against
     * lower-cased names by ReadableNameFilter and handed to BookFileFilter.
     */
    static String[] bookExtensions;
    static BookShelfDatabase database;
    public static FilenameFilter bookNameFilter;
    /**
     * Path to book id cache. When putBookId adds a path that is not yet a key, it first drops one
     * other path holding the same id, so one id normally maps to one path.
     */
    static volatile HashMap<String, String> pathBookIds;
    /**
     * -1 means not yet read from preferences. The values 1 and 2 count as non-default sort modes
     * in isDefaultSortMode, and scanLocalBooks sets 1.
     */
    private static int initState;

    /**
     * Deletes only the direct children. File.delete does not remove a subdirectory that still has
     * content, and a missing directory or an unreadable listing does nothing.
     */
    public static void clearDirectory(File file) {
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File listFile : files) {
                    listFile.delete();
                }
            }
        }
    }

    /**
     * This flag and the cover-delete flag below default to false and have only setters that turn
     * them on; apply writes the change asynchronously.
     */
    public static boolean isRoundCover() {
        return ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE).getBoolean("bookshelf_item_is_round_cover", false);
    }

    public static void setRoundCover() {
        ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE).edit().putBoolean("bookshelf_item_is_round_cover", true).apply();
    }

    public static boolean isCoverDelete() {
        return ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE).getBoolean("bookshelf_item_cover_delete", false);
    }

    public static void setCoverDelete() {
        ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE).edit().putBoolean("bookshelf_item_cover_delete", true).apply();
    }

    /**
     * Preferences are read only while the field still holds the -1 sentinel from the static block;
     * later calls return the cached value. A missing key yields 0.
     */
    public static int getInitState() {
        if (initState == -1) {
            initState = ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE).getInt("bookshelf_item_init", 0);
        }
        return initState;
    }

    /**
     * The field is set before the preference write, so getInitState sees the new value at once
     * even though apply persists it later.
     */
    public static void setInitState(final int initState) {
        BookshelfManager.initState = initState;
        ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE).edit().putInt("bookshelf_item_init", initState).apply();
    }

    /**
     * Rebuilds the timestamp cache from every database row and adds non-empty book ids.
     * pathBookIds is not cleared, so ids cached for paths that are no longer rows stay. This
     * method locks BookshelfManager.class, as do saveAll, saveScanned, fillBookId and
     * insertFileList.
     */
    public static synchronized void reload() {
        if (pathTimestamps == null) {
            pathTimestamps = new Hashtable<>();
        } else {
            pathTimestamps.clear();
        }
        ArrayList<BookInfo> allItems = BookshelfManager.database.listAllItems();
        if (allItems != null && !allItems.isEmpty()) {
            for (BookInfo item : allItems) {
                pathTimestamps.put(item.path, item.timestamp);
                if (!TextUtils.isEmpty(item.bookId)) {
                    // putBookId may evict another path already mapped to the same book id.
                    putBookId(item.path, item.bookId);
                }
            }
        }
    }

    /**
     * True for any path with a cached book id, or ending in .ndl in any letter case. The
     * case-sensitive test only spares the lower-casing for already lower-case names.
     */
    public static boolean isBookFile(final String path) {
        return pathBookIds.containsKey(path) || path.endsWith(".ndl") || path.toLowerCase().endsWith(".ndl");
    }

    /**
     * Three-step lookup: cache, then the database row, then parsing the file through NdlBookCache
     * when the id is still empty. A database row is cached even with an empty id, so later calls
     * skip the database but still try the file. When no source knows the path the result is null;
     * "" comes back only if the map is null.
     */
    public static String getBookId(final String key) {
        if (BookshelfManager.pathBookIds != null) {
            if (!BookshelfManager.pathBookIds.containsKey(key)) {
                final BookInfo item = BookshelfManager.database.findItem(key);
                if (item != null) {
                    putBookId(key, item.bookId);
                }
            }
            if (TextUtils.isEmpty(BookshelfManager.pathBookIds.get(key))) {
                final NdlFile bookInfo = NdlBookCache.getNdlFile(key);
                if (bookInfo != null) {
                    putBookId(key, bookInfo.getBookId());
                }
            }
            return BookshelfManager.pathBookIds.get(key);
        }
        return "";
    }

    public static List<Pair<String, String>> getRecordPairs(final String filterPath) {
        return BookshelfManager.database.listPathBookIds(filterPath);
    }

    /**
     * Like getBookId, but the database is consulted only for ndl and epub paths, and epub files
     * are parsed through EpubBook. Any non-null cached value, even "", is returned at once, so a
     * path cached with "" is never parsed again here.
     */
    public static String getBookIdResolved(final String key) {
        if (BookshelfManager.pathBookIds == null) {
            return "";
        }
        if (!BookshelfManager.pathBookIds.containsKey(key) && (NdlBookCache.isNdlFile(key) || NdlBookCache.isEpubFile(key))) {
            final BookInfo item = BookshelfManager.database.findItem(key);
            if (item != null) {
                putBookId(key, item.bookId);
            }
        }
        if (BookshelfManager.pathBookIds.get(key) != null) {
            return BookshelfManager.pathBookIds.get(key);
        }
        // At this point the cached value is null, so parsing is chosen by file type; other types
        // return null.
        if (TextUtils.isEmpty(BookshelfManager.pathBookIds.get(key))) {
            if (NdlBookCache.isNdlFile(key)) {
                final NdlFile bookInfo = NdlBookCache.getNdlFile(key);
                if (bookInfo != null) {
                    bookInfo.getAuthor();
                    putBookId(key, bookInfo.getBookId());
                }
            } else if (NdlBookCache.isEpubFile(key)) {
                final String epubBookId = EpubBook.resolveString(key);
                if (!TextUtils.isEmpty(epubBookId)) {
                    putBookId(key, epubBookId);
                }
            }
        }
        return BookshelfManager.pathBookIds.get(key);
    }

    /** Marks a shelf book new (flag 1) or read (flag 0). */
    public static void markNew(final String path, final boolean isNew) {
        BookshelfManager.database.updateColumn(path, "flag", isNew ? "1" : "0");
    }

    /** True for a shelf book marked new by markNew. */
    public static boolean isNew(final String path) {
        return "1".equals(BookshelfManager.database.readColumn(path, "flag"));
    }

    /**
     * Writes the default_book_type column of the row whose key is the path.
     */
    public static void setBookType(final String path, final String type) {
        BookshelfManager.database.updateColumn(path, "default_book_type", type);
    }

    /**
     * Keyed by book id, not path; the shelf-off state goes straight to the database.
     */
    public static void setBookFlag(final String bookId, final boolean shelfOff) {
        BookshelfManager.database.setShelfOff(bookId, shelfOff);
    }

    /**
     * Linear scan of the id cache only, with no database lookup. Returns the first matching path
     * in HashMap iteration order, or "" when the id is empty or not cached.
     */
    public static String getPathByBookId(final String bookId) {
        String path = "";
        if (!TextUtils.isEmpty(bookId)) {
            final Iterator<Map.Entry<String, String>> iterator = BookshelfManager.pathBookIds.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<String, String> entry = iterator.next();
                if (entry != null) {
                    if (!TextUtils.equals(entry.getValue(), bookId)) {
                        continue;
                    }
                    path = entry.getKey();
                    break;
                }
            }
        }
        return path;
    }

    /**
     * HashMap.values() is a live view, so later cache changes show through it. It may hold empty
     * ids that getBookId cached from database rows.
     */
    public static Collection<String> getAllBookIds() {
        return BookshelfManager.pathBookIds.values();
    }

    /**
     * Deletes database rows only; unlike removeFromShelf, both caches keep their entries.
     */
    public static void deleteItems(final List<String> list) {
        BookshelfManager.database.deleteItems(list);
    }

    /**
     * Replaces any row at this path with a new one of source type 1 carrying the given title.
     * createItem caches the book id, but pathTimestamps is not updated here.
     */
    public static void addBookWithTitle(final String path, final String title) {
        final BookInfo item = createItem(path, System.currentTimeMillis());
        item.sourceType = 1;
        item.title = title;
        BookshelfManager.database.replaceItem(item);
    }

    /**
     * Empty paths are skipped. One timestamp is stored in both the row and the cache, so
     * getLastModified returns the same value whether it hits the cache or the database. The two
     * log lines time the database write.
     */
    public static void insertRecord(final String path, final boolean refreshBookshelf) {
        if (!TextUtils.isEmpty(path)) {
            final long currentTimeMillis = System.currentTimeMillis();
            com.nd.android.pandareaderlib.util.Logger.e("insert begin " + System.currentTimeMillis());
            final BookInfo item = createItem(path, currentTimeMillis);
            BookshelfManager.database.saveItem(item, refreshBookshelf);
            com.nd.android.pandareaderlib.util.Logger.e("insert end  " + System.currentTimeMillis());
            BookshelfManager.pathTimestamps.put(path, currentTimeMillis);
        }
    }

    /**
     * Walks the tree depth first, recording every file and directory the filter marks NeedDisplay.
     * A directory is recorded only when it has at least one child, even if none of the children
     * pass the filter; each record is saved in its own insertRecord call.
     */
    public static void collectDisplayable(final File file, final BookFileFilter bookFileFilter) {
        if (file.exists() && bookFileFilter.classify(file) == FileVisibility.NeedDisplay) {
            if (file.isFile()) {
                insertRecord(file.getAbsolutePath(), true);
            } else {
                final File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    insertRecord(file.getAbsolutePath(), true);
                    for (int length = listFiles.length, i = 0; i < length; ++i) {
                        collectDisplayable(listFiles[i], bookFileFilter);
                    }
                }
            }
        }
    }


    /**
     * Returns null only when the database is missing, which the static block prevents after class
     * load.
     */
    public static String getDefaultBookType(final String bookId) {
        if (BookshelfManager.database != null) {
            return BookshelfManager.database.getDefaultBookType(bookId);
        }
        return null;
    }

    /**
     * A fresh install reads state 0 and so counts as default; only 1 and 2 do not.
     */
    public static boolean isDefaultSortMode() {
        return getInitState() != 1 && getInitState() != 2;
    }

    /**
     * Checks the database alone; the caches are not consulted.
     */
    public static boolean isNotInShelf(String path) {
        BookInfo bookInfo = BookshelfManager.database.findItem(path);
        return bookInfo == null;
    }

    public static List<String> filterExistingPaths(final String paths) {
        return BookshelfManager.database.filterExistingPaths(paths);
    }

    /**
     * The result is the bookshelf timestamp, not File.lastModified; it is 0 for paths the shelf
     * does not know.
     */
    public static long getLastModified(final File file) {
        return getCachedTime(file.getAbsolutePath());
    }

    /**
     * Cache first, then the database row, whose timestamp is written back to the cache. An empty
     * key or an unknown path gives 0, which is not cached, so the next call queries the database
     * again.
     */
    private static long getCachedTime(final String key) {
        long timestamp = 0L;
        if (!TextUtils.isEmpty(key)) {
            final Long cached = BookshelfManager.pathTimestamps.get(key);
            if (cached != null) {
                return cached;
            }
            final BookInfo item = BookshelfManager.database.findItem(key);
            if (item != null) {
                timestamp = item.timestamp;
                BookshelfManager.pathTimestamps.put(key, timestamp);
                return timestamp;
            }
        }
        return timestamp;
    }

    /**
     * Also prunes the shelf: when the row exists but its file is gone, the row is deleted and
     * false returned. The caches are left as they are, and a path with no row returns false.
     */
    public static boolean isExistingFile(final String path) {
        final BookInfo bookInfo = BookshelfManager.database.findItem(path);
        boolean exists = false;
        if (bookInfo != null) {
            if (new File(bookInfo.path).exists()) {
                exists = true;
            } else {
                BookshelfManager.database.deleteItem(bookInfo.path);
            }
        }
        return exists;
    }

    /**
     * Looks only at the first row for the book id. If that file is missing, the row is deleted and
     * false returned, so a repeat call may test the next row for the same id.
     */
    public static boolean hasExistingFirst(final String bookId) {
        final ArrayList<BookInfo> itemsByBookId = BookshelfManager.database.findItemsByBookId(bookId);
        if (itemsByBookId != null && !itemsByBookId.isEmpty()) {
            final BookInfo bookInfo = itemsByBookId.get(0);
            if (bookInfo != null) {
                if (new File(bookInfo.path).exists()) {
                    return true;
                }
                BookshelfManager.database.deleteItem(bookInfo.path);
            }
        }
        return false;
    }

    /**
     * Like hasExistingFirst, but the first row must also be an ndl file, and nothing is deleted.
     */
    public static boolean isBookFileExisting(final String bookId) {
        final ArrayList<BookInfo> itemsByBookId = BookshelfManager.database.findItemsByBookId(bookId);
        if (itemsByBookId != null && !itemsByBookId.isEmpty()) {
            final BookInfo bookInfo = itemsByBookId.get(0);
            if (bookInfo != null) {
                final File file = new File(bookInfo.path);
                if (NdlBookCache.isNdlFile(bookInfo.path) && file.exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * All updates share one transaction. If any update throws, the error is logged and
     * endTransaction runs without setTransactionSuccessful, so every update in the list rolls
     * back. Null or empty lists do nothing.
     */
    public static void saveAll(final ArrayList<BookInfo> list) {
        synchronized (BookshelfManager.class) {
            if (list != null) {
                if (!list.isEmpty()) {
                    SQLiteDatabase sqLiteDatabase = null;
                    try {
                        sqLiteDatabase = BookshelfManager.database.getWritableDatabase();
                        sqLiteDatabase.beginTransaction();
                        final Iterator<BookInfo> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            final BookInfo bookInfo = iterator.next();
                            BookshelfManager.database.updateItem(sqLiteDatabase, bookInfo);
                        }
                        sqLiteDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        com.nd.android.pandareaderlib.util.Logger.e(e);
                    } finally {
                        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                            sqLiteDatabase.endTransaction();
                            BookshelfManager.database.closeDatabase(sqLiteDatabase);
                        }
                    }
                }
            }
        }
    }

    public static int countItems() {
        return BookshelfManager.database.countItemsWithBookId();
    }

    public static int countAll() {
        return BookshelfManager.database.countItems();
    }

    /**
     * Removes the exact key from both caches and the database; for a directory, entries for paths
     * below it are not touched here.
     */
    public static void removeFromShelf(final String path) {
        if (!TextUtils.isEmpty(path)) {
            BookshelfManager.pathTimestamps.remove(path);
            BookshelfManager.pathBookIds.remove(path);
            BookshelfManager.database.deleteItem(path);
        }
    }

    /**
     * A directory renames every cached key and row under its prefix. A file moves its cache
     * entries to the new key and deletes the old row without inserting a new one, so the new path
     * has cached values but no row until something inserts it.
     */
    public static void renamePath(final String oldPath, final String newPath) {
        if (!TextUtils.isEmpty(oldPath)) {
            if (new File(oldPath).isDirectory()) {
                replacePathPrefix(oldPath, newPath, BookshelfManager.pathTimestamps);
                replacePathPrefix(oldPath, newPath, BookshelfManager.pathBookIds);
                BookshelfManager.database.renamePathPrefix(oldPath, newPath);
            } else {
                renameKey(BookshelfManager.pathTimestamps, oldPath, newPath);
                renameKey(BookshelfManager.pathBookIds, oldPath, newPath);
                BookshelfManager.database.deleteItem(oldPath);
            }
        }
    }

    /**
     * Raw Map so one helper serves both the Long and the String caches; an absent key leaves the
     * map unchanged.
     */
    private static void renameKey(final Map map, final String key, final String key2) {
        final Object value = map.get(key);
        if (value != null) {
            map.remove(key);
            map.put(key2, value);
        }
    }

    // Rewrites keys equal to the directory path or lying below it
    private static <V> void replacePathPrefix(final String oldPath, final String newPath, final Map<String, V> map) {
        // Keys cannot be changed while iterating, so a rebuilt copy replaces the map contents.
        // With oldPath "/a/b" and newPath "/a/c", "/a/b" and "/a/b/x.txt" become "/a/c" and
        // "/a/c/x.txt", while "/a/bc" stays because the separator is required.
        final HashMap<String, V> hashMap = new HashMap<String, V>();
        final Iterator<Map.Entry<String, V>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, V> entry = iterator.next();
            if (entry.getKey().startsWith(oldPath + File.separator) || TextUtils.equals(entry.getKey(), oldPath)) {
                hashMap.put(entry.getKey().replace(oldPath, newPath), entry.getValue());
            } else {
                hashMap.put(entry.getKey(), entry.getValue());
            }
        }
        map.clear();
        map.putAll(hashMap);
    }

    /**
     * Expects directory paths ending in "/". First the directory's own row, stored without the
     * slash, is moved; then every row under oldPath is rewritten in one transaction. For
     * "/sdcard/books/" to "/sdcard/novels/", row "/sdcard/books" becomes "/sdcard/novels" and
     * "/sdcard/books/a.txt" becomes "/sdcard/novels/a.txt". It locks BookShelfDatabase.class, not
     * BookshelfManager.class.
     */
    static void renameDirectory(final String oldPath, final String newPath) {
        synchronized (BookShelfDatabase.class) {
            if (!TextUtils.isEmpty(oldPath) && oldPath.endsWith("/")) {
                final String trimmedOld = oldPath.substring(0, oldPath.length() - 1);
                String trimmedNew = newPath;
                if (!TextUtils.isEmpty(newPath) && newPath.endsWith("/")) {
                    trimmedNew = newPath.substring(0, newPath.length() - 1);
                }
                final BookInfo item = BookshelfManager.database.findItem(trimmedOld);
                if (item != null && !TextUtils.isEmpty(item.path)) {
                    item.path = item.path.replace(trimmedOld, trimmedNew);
                    BookshelfManager.database.updateItemByPath(trimmedOld, item);
                    // The new path gets a timestamp entry, and the old key is kept in the cache.
                    BookshelfManager.pathTimestamps.put(item.path, item.timestamp);
                }
            }
            final HashMap<String, BookInfo> itemsUnderPath = BookshelfManager.database.findItemsUnderPath(oldPath);
            // With nothing below the directory, the method returns before opening a writable
            // database, so no transaction has to be ended.
            if (itemsUnderPath == null || itemsUnderPath.isEmpty()) {
                return;
            }
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = BookshelfManager.database.getWritableDatabase();
                sqLiteDatabase.beginTransaction();
                final Iterator<Map.Entry<String, BookInfo>> iterator = itemsUnderPath.entrySet().iterator();
                while (iterator.hasNext()) {
                    final Map.Entry<String, BookInfo> entry = iterator.next();
                    if (entry == null) {
                        continue;
                    }
                    final String oldKey = entry.getKey();
                    final BookInfo bookInfo = entry.getValue();
                    if (bookInfo == null || TextUtils.isEmpty(bookInfo.path)) {
                        continue;
                    }
                    bookInfo.path = bookInfo.path.replace(oldPath, newPath);
                    BookshelfManager.database.updateItemByPath(sqLiteDatabase, oldKey, bookInfo);
                    BookshelfManager.pathTimestamps.put(bookInfo.path, bookInfo.timestamp);
                }
                // Without this call, endTransaction in finally rolls back every child update.
                // pathTimestamps keeps the entries already written in the loop.
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                com.nd.android.pandareaderlib.util.Logger.e(e);
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.endTransaction();
                }
                BookshelfManager.database.closeDatabase(sqLiteDatabase);
            }
        }
    }

    /**
     * Double-checked lazy initialization under SyncLock.class. BookFileFilter is built from a
     * resource string array and bookExtensions, and NeedDisplayFileFilter adapts it for listFiles.
     */
    public static FileFilter getFileFilter() {
        if (BookshelfManager.displayFileFilter == null) {
            synchronized (SyncLock.class) {
                if (BookshelfManager.displayFileFilter == null) {
                    final BookFileFilter bookFileFilter = new BookFileFilter(ApplicationInit.appContext.getResources().getStringArray(R.array.a), BookshelfManager.bookExtensions);
                    BookshelfManager.displayFileFilter = new NeedDisplayFileFilter(bookFileFilter);
                }
            }
        }
        return BookshelfManager.displayFileFilter;
    }

    /**
     * True only when the named child of the directory exists and is itself a directory.
     */
    static boolean isSubDirectory(final File file, final String name) {
        return new File(file.getAbsolutePath() + File.separator + name).isDirectory();
    }

    public static void scanLocalBooks(final int scanMode) {
        // Nothing happens when scanMode is 0. With scanMode == 1, plain files are also recorded;
        // otherwise only directories are.
        if (scanMode != 0) {
            // Refreshes both caches from the database before scanning, so paths already on the
            // shelf keep their stored values until the scan overwrites their timestamps.
            reload();
            final String appDir = StoragePaths.getOrCreateAppDir();
            if (!TextUtils.isEmpty(appDir)) {
                boolean scanDataDir = false;
                String dirPath;
                // If the directory that was created or found is the main app directory, that
                // directory is scanned first and the data app directory second; otherwise only the
                // data app directory is scanned.
                if (appDir.equals(StoragePaths.getAppDirPath())) {
                    scanDataDir = true;
                    dirPath = StoragePaths.getAppDirPath();
                } else {
                    dirPath = StoragePaths.getDataAppDirPath();
                }
                final File file = new File(dirPath);
                if (file.exists()) {
                    insertFiles(file.listFiles(getFileFilter()), scanMode);
                    // Set only after the first directory exists; this moves the shelf out of
                    // default sort mode.
                    setInitState(1);
                }
                if (scanDataDir) {
                    final File file2 = new File(StoragePaths.getDataAppDirPath());
                    if (file2.exists()) {
                        insertFiles(file2.listFiles(getFileFilter()), scanMode);
                    }
                }
            }
        }
    }

    /**
     * Every path in one call shares a single timestamp, and the set drops duplicates before the
     * batched save.
     */
    private static void insertFiles(final File[] files, final int scanMode) {
        if (files != null && files.length > 0) {
            final long currentTimeMillis = System.currentTimeMillis();
            final HashSet<String> set = new HashSet<String>();
            for (int length = files.length, i = 0; i < length; ++i) {
                scanRecursive(files[i], set, scanMode, currentTimeMillis);
            }
            saveScanned(set, currentTimeMillis);
        }
    }

    /**
     * Inserts every scanned path in one transaction. For ndl files, and paths ending in ".epub", a
     * BookshelfItemTask is posted to run 300 ms later; the tasks are posted while the rows are
     * being inserted. An exception logs and rolls back every insert of the batch.
     */
    private static synchronized void saveScanned(final HashSet<String> set, final long timestamp) {
        if (set != null) {
            if (!set.isEmpty()) {
                SQLiteDatabase sqLiteDatabase = null;
                try {
                    sqLiteDatabase = BookshelfManager.database.getWritableDatabase();
                    sqLiteDatabase.beginTransaction();
                    final Iterator<String> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        final BookInfo bookInfo = new BookInfo(iterator.next());
                        bookInfo.timestamp = timestamp;
                        if (NdlBookCache.isNdlFile(bookInfo.path) || bookInfo.path.endsWith(".epub")) {
                            TaskExecutor.postDelayed(new BookshelfItemTask(bookInfo), 300L);
                        }
                        BookshelfManager.database.insertItem(sqLiteDatabase, bookInfo);
                    }
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    com.nd.android.pandareaderlib.util.Logger.e(e);
                } finally {
                    if (sqLiteDatabase != null) {
                        sqLiteDatabase.endTransaction();
                    }
                    BookshelfManager.database.closeDatabase(sqLiteDatabase);
                }
            }
        }
    }

    /**
     * Directories are always collected, but plain files only when scanMode is 1. Children are
     * listed through the display filter, and the timestamp is cached before any database write.
     */
    private static void scanRecursive(final File file, final HashSet<String> set, final int scanMode, final long timestamp) {
        if (file != null && file.exists() && (file.isDirectory() || (file.isFile() && scanMode == 1))) {
            final String absolutePath = file.getAbsolutePath();
            set.add(absolutePath);
            BookshelfManager.pathTimestamps.put(absolutePath, timestamp);
            if (file.isDirectory()) {
                final File[] listFiles = file.listFiles(getFileFilter());
                if (listFiles != null) {
                    for (File file2 : listFiles) {
                        scanRecursive(file2, set, scanMode, timestamp);
                    }
                }
            }
        }
    }


    /**
     * Builds an unsaved item. fillBookId also caches the id, so the id map changes even if the
     * item is never stored.
     */
    public static BookInfo createItem(final String path, final long timestamp) {
        final BookInfo bookInfo = new BookInfo(path);
        bookInfo.timestamp = timestamp;
        fillBookId(bookInfo);
        return bookInfo;
    }

    /**
     * Ndl files take their id from NdlBookCache and epub files from EpubBook; other types keep no
     * id, and an empty epub id is not stored.
     */
    static synchronized void fillBookId(final BookInfo bookInfo) {
        if (bookInfo != null) {
            final String path = bookInfo.path;
            if (NdlBookCache.isNdlFile(path)) {
                final NdlFile ndlFile = NdlBookCache.getNdlFile(path);
                if (ndlFile != null) {
                    setBookId(bookInfo, ndlFile.getBookId());
                }
            } else if (NdlBookCache.isEpubFile(path)) {
                final String resolveString = EpubBook.resolveString(path);
                if (!TextUtils.isEmpty(resolveString)) {
                    setBookId(bookInfo, resolveString);
                }
            }
        }
    }

    private static void setBookId(final BookInfo bookInfo, final String bookId) {
        bookInfo.bookId = bookId;
        putBookId(bookInfo.path, bookInfo.bookId);
    }

    /**
     * With the cache holding {"/a.ndl": "7"}, putBookId("/b.ndl", "7") removes "/a.ndl" and then
     * adds "/b.ndl". If the path is already a key, nothing is removed: putBookId("/a.ndl", "9")
     * just overwrites the value.
     */
    static void putBookId(final String path, final String bookId) {
        removeBookIdValue(path, bookId);
        BookshelfManager.pathBookIds.put(path, bookId);
    }

    /**
     * Removes only the first entry found with the same id, and only when the path is new to the
     * map.
     */
    private static void removeBookIdValue(final String path, final String oldValue) {
        if (!BookshelfManager.pathBookIds.containsKey(path)) {
            if (BookshelfManager.pathBookIds.containsValue(oldValue)) {
                final Iterator<Map.Entry<String, String>> iterator = BookshelfManager.pathBookIds.entrySet().iterator();
                Map.Entry<String, String> entry = null;
                while (iterator.hasNext()) {
                    entry = iterator.next();
                    if (TextUtils.equals(oldValue, entry.getValue())) {
                        break;
                    }
                }
                if (entry != null) {
                    BookshelfManager.pathBookIds.remove(entry.getKey());
                }
            }
        }
    }

    // Stores the list order, numbering entries from 1000000
    private static int insertOrdered(final List<String> list) {
        // For the list [p0, p1, p2], rows get orders 1000000, 1000001 and 1000002. A null entry is
        // skipped but still uses its slot number. The count sums the upsertItem results, and it is
        // returned even when the transaction rolls back.
        int count = 0;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = BookshelfManager.database.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            for (int order = 1000000; order < list.size() + 1000000; order++) {
                if (list.get(order - 1000000) != null) {
                    count = BookshelfManager.database.upsertItem(sqLiteDatabase, list.get(order - 1000000), order) + count;
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            com.nd.android.pandareaderlib.util.Logger.e(e);
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }
            BookshelfManager.database.closeDatabase(sqLiteDatabase);
        }
        return count;
    }


    /**
     * Same numbering as insertOrdered, but over files, under the class lock. The transaction is
     * ended only while the database is open and still in a transaction, and an SQLiteException
     * from ending it is caught.
     */
    public static synchronized int insertFileList(final List<File> list) {
        int count = 0;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = BookshelfManager.database.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            for (int order = 1000000; order < list.size() + 1000000; order++) {
                if (list.get(order - 1000000) != null && !TextUtils.isEmpty(list.get(order - 1000000).getAbsolutePath())) {
                    count = BookshelfManager.database.upsertItem(sqLiteDatabase, list.get(order - 1000000).getAbsolutePath(), order) + count;
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            com.nd.android.pandareaderlib.util.Logger.e(e);
        } finally {
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen() && sqLiteDatabase.inTransaction()) {
                try {
                    sqLiteDatabase.endTransaction();
                } catch (SQLiteException e2) {
                    e2.printStackTrace();
                }
            }
            BookshelfManager.database.closeDatabase(sqLiteDatabase);
        }
        return count;
    }

    public static boolean hasNoShelfOrder() {
        return BookshelfManager.database.hasNoShelfOrder();
    }

    public static List<String> getAllPaths() {
        // A null filter lists every stored path in shelf order; getPathsIn(null) returns the same
        // list.
        return BookshelfManager.database.listPathsUnder(null);
    }

    public static List<String> getPathsIn(final String filterPath) {
        return BookshelfManager.database.listPathsUnder(filterPath);
    }

    /**
     * Moves the row straight to the top through the database, without rewriting the other
     * positions.
     */
    public static void updateOrder(final String path, final String bookId) {
        BookshelfManager.database.moveToTop(path, bookId);
    }

    /**
     * Acts only when the sort setting is 2. Reorder mode 1 moves the book to the top; any other
     * mode repositions it with reorder.
     */
    public static void sortByConfig(final String path, final String bookId) {
        if (2 == SettingPrefs.getSort()) {
            if (SettingPrefs.getReorderMode() == 1) {
                updateOrder(path, bookId);
            } else {
                BookshelfManager.reorder(path, bookId);
            }
        }
    }

    /**
     * Moves a book up to just before the first matching file entry in shelf order, then rewrites
     * every position through insertOrdered. Exceptions are logged and leave the order unchanged.
     */
    static void reorder(String path, final String bookId) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            // A known book id overrides the given path with the path of its first database row.
            if (bookId != null) {
                final ArrayList<BookInfo> itemsByBookId = BookshelfManager.database.findItemsByBookId(bookId);
                if (itemsByBookId != null && !itemsByBookId.isEmpty()) {
                    path = itemsByBookId.get(0).path;
                }
            }
            final List<String> pathsIn = getPathsIn(null);
            if (path == null) {
                return;
            }
            // Builds the parent directory without a trailing slash: "/sdcard/app/x.txt" splits
            // into "", "sdcard", "app" and "x.txt", giving "/sdcard/app".
            final String[] parts = path.split("/");
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < parts.length - 1; ++i) {
                sb.append(parts[i]);
                if (i < parts.length - 2) {
                    sb.append("/");
                }
            }
            final String appFolder = DeviceInfo.getAppFolderName(ApplicationInit.appContext);
            int targetIndex = -1;
            // For a book id, or a path in the app folder, the target is the first entry outside
            // /data/data/ whose last segment has a dot, that either sits directly in the parent
            // directory or, when the parent ends with the app folder, lies outside it.
            if (bookId != null || path.contains(appFolder)) {
                final String parentPrefix = sb.toString() + "/";
                for (int j = 0; j < pathsIn.size(); ++j) {
                    final String entry = pathsIn.get(j);
                    if (!entry.startsWith("/data/data/") && ((entry.startsWith(sb.toString()) && !entry.replace(parentPrefix, "").contains("/")) || (sb.toString().endsWith(appFolder) && !entry.startsWith(sb.toString())))) {
                        final String[] split2 = entry.split("/");
                        if (split2.length >= 1) {
                            if (split2[split2.length - 1].contains(".")) {
                                targetIndex = j;
                                break;
                            }
                        }
                    }
                }
            }
            // Fallback for plain paths: the first non-directory entry whose parent ends with the
            // app folder or that is outside it.
            if (bookId == null && targetIndex == -1) {
                for (int k = 0; k < pathsIn.size(); ++k) {
                    final String entry = pathsIn.get(k);
                    if (!new File(entry).isDirectory() && (new File(entry).getParent().endsWith(appFolder) || !entry.contains(appFolder))) {
                        targetIndex = k;
                        break;
                    }
                }
            }
            final int index = pathsIn.indexOf(path);
            // A target below the book, or none at all, becomes index 0. With [dirA, f1, f2, book],
            // target 1 and index 3, the book is removed and inserted at 1, giving [dirA, book, f1,
            // f2].
            if (index != targetIndex) {
                if (targetIndex == -1) {
                    targetIndex = 0;
                } else if (targetIndex > index) {
                    targetIndex = 0;
                }
                if (index < targetIndex) {
                    --targetIndex;
                }
                pathsIn.remove(path);
                pathsIn.add(targetIndex, path);
                insertOrdered(pathsIn);
            }
        } catch (Exception e) {
            com.nd.android.pandareaderlib.util.Logger.e(e);
        }
    }

    /**
     * Stores a default-book record; getDefaultBookIds and getDefaultBook read these records back
     * by book id.
     */
    public static void addDefaultBook(final String path, final String name, final String bookId, final int type) {
        final DefaultBookInfo defaultBookInfo = new DefaultBookInfo();
        defaultBookInfo.path = path;
        defaultBookInfo.name = name;
        defaultBookInfo.bookId = bookId;
        defaultBookInfo.type = type;
        BookshelfManager.database.saveDefaultBook(defaultBookInfo);
    }

    public static List<String> getDefaultBookIds() {
        return BookshelfManager.database.listDefaultBookIds();
    }

    public static DefaultBookInfo getDefaultBook(final String bookId) {
        return BookshelfManager.database.findDefaultBook(bookId);
    }

    static {
        // Runs at class load, after the pathTimestamps field initializer. initState -1 makes
        // getInitState read preferences on its first call, and bookExtensions is loaded before any
        // name filtering can use it.
        database = new BookShelfDatabase();
        BookshelfManager.pathBookIds = new HashMap<String, String>();
        BookshelfManager.initState = -1;
        BookshelfManager.bookExtensions = ApplicationInit.appContext.getResources().getStringArray(R.array.a_);
        BookshelfManager.bookNameFilter = new ReadableNameFilter();
    }


}
