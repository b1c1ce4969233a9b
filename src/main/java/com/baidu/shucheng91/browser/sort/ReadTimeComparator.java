/*
 * Orders files, zip entries or shelf items by when they were last read, most recent first, with
 * FileNamePinyinComparator's name order breaking ties. compare resolves each item's path, then
 * times a pair of directories through directoryTime and anything else through cachedReadTime. Both
 * rely on bookReadTime, which asks FavoriteManager, and they fall back to the
 * ReadingRecordDatabase history table when FavoriteManager is not loaded. Times and book records
 * stay in two maps for the life of the instance, so reset() should be called before re-sorting
 * once reading data may have changed.
 */
package com.baidu.shucheng91.browser.sort;

import android.text.TextUtils;

import com.baidu.netprotocol.NdlFile;
import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookshelf.model.ShelfItem;
import com.baidu.shucheng91.favorite.FavoriteManager;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import cn.common.util.device.DeviceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.zip.ZipEntry;

public class ReadTimeComparator implements ResettableComparator<Object> {

    private FileNamePinyinComparator fallbackComparator;
    private ReadingRecordDatabase historyDao;
    /**
     * Shared by directory times and file times, keyed by path.
     */
    private HashMap<String, Long> timeCache;
    /**
     * NdlFile records fetched from NdlBookCache by path, used to find a book ID when
     * BookshelfManager resolves none.
     */
    private HashMap<String, NdlFile> fileCache;
    /**
     * Device root path; shelf items whose parent path equals it get a minimum time of 1 in
     * compare.
     */
    private String rootPath;

    {
        fallbackComparator = new FileNamePinyinComparator();
        historyDao = new ReadingRecordDatabase();
        timeCache = new HashMap<String, Long>();
        fileCache = new HashMap<String, NdlFile>();
        rootPath = DeviceInfo.getRootPath(ApplicationInit.appContext);
    }

    @Override
    public void reset() {
        if (timeCache != null) {
            timeCache.clear();
        }
        if (fileCache != null) {
            fileCache.clear();
        }
    }

    @Override
    public int compare(Object object1, Object object2) {
        // Loading here, before any lookup, lets bookReadTime answer from FavoriteManager instead
        // of returning -1.
        if (!FavoriteManager.getInstance().isLoaded()) {
            FavoriteManager.getInstance().load();
        }

        if (object1 == null || object2 == null) {
            throw new IllegalArgumentException(
                    "The file of one is null");
        }
        String parentPath1 = null;
        String parentPath2 = null;

        boolean isDir = false;

        String path1 = null;
        String path2 = null;

        File file1 = null;
        File file2 = null;

        ZipEntry zip1 = null;
        ZipEntry zip2 = null;

        if (object1 instanceof File ) {
            if (object2 instanceof File) {
                file1 = (File) object1;
                file2 = (File) object2;
                // Paths are only taken when both files exist; otherwise they stay null and
                // cachedReadTime returns 0 for them. isDir needs both to be directories, so a
                // directory paired with a file is timed per path.
                if (file1.exists() && file2.exists()) {
                    isDir = file1.isDirectory() && file2.isDirectory();
                    path1 = file1.getAbsolutePath();
                    path2 = file2.getAbsolutePath();
                }
            }
        } else if (object1 instanceof ZipEntry) {
            if (object2 instanceof ZipEntry) {
                zip1 = (ZipEntry) object1;
                zip2 = (ZipEntry) object2;
                path1 = zip1.getName();
                path2 = zip2.getName();
            }
        } else if (object1 instanceof ShelfItem) {
            if (object2 instanceof ShelfItem) {
                ShelfItem item1 = (ShelfItem) object1;
                ShelfItem item2 = (ShelfItem) object2;
                path1 = item1.getFile().getAbsolutePath();
                path2 = item2.getFile().getAbsolutePath();
                parentPath1 = item1.getParentPath();
                parentPath2 = item2.getParentPath();

                // Shelf directories come before shelf files regardless of time. isDir stays false
                // here, so two shelf directories are timed through cachedReadTime on their own
                // paths.
                if (item1.getFile().isDirectory() && item2.getFile().isFile()) {
                    return -1;
                }
                if (item2.getFile().isDirectory() && item1.getFile().isFile()) {
                    return 1;
                }
            }
        }

        long time1 = 0;
        long time2 = 0;

        try {
            if (isDir) {
                time1 = directoryTime(file1);
            } else {
                time1 = cachedReadTime(path1);
            }

            if (isDir) {
                time2 = directoryTime(file2);
            } else {
                time2 = cachedReadTime(path2);
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        // Only shelf items set a parent path. Example: an unread item directly under the root gets
        // time 1 and sorts ahead of unread items elsewhere, which stay at 0.
        if (time1 == 0 && rootPath.equals(parentPath1)) {
            time1 = 1;
        }
        if (time2 == 0 && rootPath.equals(parentPath2)) {
            time2 = 1;
        }

        // Larger time sorts first: 1 vs 5 returns 1, putting object2 ahead.
        if (time1 < time2) {
            return 1;
        } else if (time1 > time2) {
            return -1;
        } else {
            return fallbackComparator.compare(object1, object2);
        }
    }

    /**
     * A directory's time is the newest read time among its direct children. It is computed once
     * per path and then served from timeCache until reset(). A missing or non-directory argument
     * gives 0.
     */
    private long directoryTime(File dir) {
        long time = 0;
        if (dir != null && dir.exists() && dir.isDirectory()) {
            String path = dir.getAbsolutePath();
            Long cachedTime = timeCache.get(path);
            if (cachedTime == null) {
                time = filesTime(dir.listFiles());
                timeCache.put(path, time);
            } else {
                time = cachedTime;
            }
        }
        return time;
    }

    private long filesTime(File[] files) {
        long time = 0;
        // An empty or unreadable listing gives 0. The loop keeps the largest child time, and
        // bookReadTime's -1 cannot lower it below the starting 0.
        if (files != null && files.length > 0) {
            if (FavoriteManager.getInstance().isLoaded()) {
                for (File file : files) {
                    time = Math.max(time,
                            bookReadTime(file.getAbsolutePath()));
                }
            } else {
                // With FavoriteManager unloaded, each child's record is looked up by file path.
                // The database is opened once for the whole loop and closed in finally.
                try {
                    historyDao.openDatabase();
                    for (File file : files) {
                        HistoryData data = historyDao
                                .findHistoryByFile(file.getAbsolutePath());
                        long readTime = data == null ? 0 : data
                                .getReadTime();
                        time = Math.max(time, readTime);
                    }
                } catch (Exception e) {
                    Logger.e(e);
                } finally {
                    historyDao.closeDatabase();
                }
            }
        }
        return time;
    }

    /**
     * Returns -1 only when FavoriteManager is not loaded; otherwise it returns the stored time, or
     * 0 when there is none. So a loaded FavoriteManager never sends callers to the history
     * database.
     */
    private long bookReadTime(String path) {
        long time = -1;

        if (FavoriteManager.getInstance().isLoaded()) {
            long favoriteReadTime = -1;
            // Book files are looked up by book ID, resolved through BookshelfManager and, failing
            // that, through the path's NdlFile record. Other files are looked up by their path
            // with the storage root stripped.
            if (BookshelfManager.isBookFile(path)) {
                String bookId = BookshelfManager.getBookIdResolved(path);
                if (TextUtils.isEmpty(bookId)) {
                    Logger.e(
                            "BookShelfItemHelper.getBookIDbyFilePath error !!! ");
                    NdlFile fileDB = fileCache.get(path);
                    if (fileDB == null) {
                        fileDB = NdlBookCache.getNdlFile(path);
                        fileCache.put(path, fileDB);
                    }

                    if (fileDB != null) {
                        bookId = fileDB.getBookId();
                    }
                }
                if (!TextUtils.isEmpty(bookId)) {
                    favoriteReadTime = FavoriteManager.getInstance()
                            .getFavoriteTime(bookId);
                }
            } else {
                favoriteReadTime = FavoriteManager.getInstance()
                        .getBookTime(StoragePaths.stripStorageRoot(path));
            }
            time = favoriteReadTime == -1 ? 0 : favoriteReadTime;
        }

        return time;
    }

    /**
     * Serves a path's time from timeCache, and otherwise asks bookReadTime and caches the answer.
     * When bookReadTime reports -1, it queries the history database, by book ID for book files and
     * by path for others, and caches the found time or 0. An empty path gives 0 with no lookup.
     */
    private long cachedReadTime(String path) {
        long time = 0;
        if (!TextUtils.isEmpty(path)) {
            Long cachedTime = timeCache.get(path);
            if (cachedTime != null) {
                time = cachedTime;
            } else {
                time = bookReadTime(path);
                if (time != -1) {
                    timeCache.put(path, time);
                } else {
                    if (!TextUtils.isEmpty(path)) {
                        cachedTime = timeCache.get(path);
                        if (cachedTime == null) {
                            HistoryData history = null;
                            if (BookshelfManager.isBookFile(path)) {
                                String bookId = BookshelfManager
                                        .getBookIdResolved(path);
                                // The NdlFile record is fetched, and stored in fileCache, only
                                // when BookshelfManager resolves no book ID and fileCache has no
                                // entry for the path.
                                if (TextUtils.isEmpty(bookId) && fileCache.get(path) == null) {
                                    NdlFile fileDB = NdlBookCache.getNdlFile(path);
                                    fileCache.put(path, fileDB);
                                    bookId = fileDB == null ? null : fileDB.getBookId();
                                }
                                try {
                                    historyDao.openDatabase();
                                    if (!TextUtils.isEmpty(bookId)) {
                                        history = historyDao
                                                .findHistoryByBookId(bookId);
                                    }
                                } catch (Exception e) {
                                    Logger.printStackTrace(e);
                                } finally {
                                    historyDao.closeDatabase();
                                }
                            } else {
                                try {
                                    historyDao.openDatabase();
                                    history = historyDao
                                            .findHistoryByFile(path);
                                } catch (Exception e) {
                                    Logger.printStackTrace(e);
                                } finally {
                                    historyDao.closeDatabase();
                                }
                            }
                            time = history == null ? 0
                                    : history.getReadTime();
                            timeCache.put(path, time);
                        } else {
                            time = cachedTime;
                        }
                    } else {
                        time = 0;
                    }
                }
            }
        }
        return time;
    }
}
