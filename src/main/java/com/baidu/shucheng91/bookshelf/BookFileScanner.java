package com.baidu.shucheng91.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.baidu.shucheng.ui.bookshelf.cover.BitmapCache;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.browser.sort.FileNamePinyinComparator;
import com.baidu.shucheng91.browser.sort.ModifiedTimeComparator;
import com.baidu.shucheng91.browser.sort.ReadTimeComparator;
import com.baidu.shucheng91.common.database.ChapterDatabase;
import com.baidu.shucheng91.favorite.BookMarkDao;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.files.FileUtils;
import com.nd.android.pandareader.R;
import com.nd.android.pandareader.bookread.pdf.PdfParser;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The shelf's file operations on book files: names as the shelf shows them, cover and cache
 * paths, listing and ordering a folder, and deleting, renaming and moving a book together with
 * its shelf row, bookmarks, reading history and chapter records.
 */
public final class BookFileScanner {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RENAME_SUCCESS = RESULT_SUCCESS;

    private static final String PREFS = "SYSTEM_SETTING";
    private static final String KEY_SCANNED = "bookshelf_books_scanned";

    private BookFileScanner() {
    }

    // ---- names ----

    /** The path without its extension ("/a/b.ndb" gives "/a/b"); a path without one as it is. */
    public static String stripExtension(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash + 1 ? path.substring(0, dot) : path;
    }

    /** A file name as the shelf shows it: its folder and extension left off. */
    public static String getDisplayName(String name) {
        if (name == null) {
            return null;
        }
        return stripExtension(name.substring(name.lastIndexOf('/') + 1));
    }

    /** A folder's own name, or a book's name without its extension. */
    public static String getDisplayName(File file) {
        return file.isDirectory() ? file.getName() : getDisplayName(file.getName());
    }

    /** The title drawn on a generated cover. */
    public static String getFileTitle(File file) {
        return getDisplayName(file);
    }

    /** A cache file's name without its extension. */
    public static String getBaseName(String fileName) {
        return getDisplayName(fileName);
    }

    /** The part of a file name a keyword search looks in: the name without its extension. */
    public static String extractSearchContent(String fileName) {
        return getDisplayName(fileName);
    }

    public static void showTitle(String path, TextView view) {
        view.setText(getDisplayName(new File(path)));
    }

    public static void showName(String path, TextView view) {
        view.setText(getDisplayName(new File(path)));
    }

    /** An address or key turned into a file name: the hex MD5 of its text. */
    public static String toFileName(String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(String.valueOf(key).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(key).replaceAll("[^A-Za-z0-9._-]", "_");
        }
    }

    /** The name the caches of a book are filed under. */
    public static String toCacheName(String path) {
        return toFileName(path);
    }

    /** The cover cache file of a book. */
    public static String toCacheFileName(String path) {
        return getCoverPath(path);
    }

    // ---- reading progress ----

    /** The percent read at chapter index (from 0) of count chapters, one decimal. */
    public static float computePercent(int index, int count) {
        if (count <= 0) {
            return 0f;
        }
        float p = Math.min(100f, (index + 1) * 100f / count);
        return Math.round(p * 10f) / 10f;
    }

    /** A stored percent as a number text: "12.5%" and " 12.5" give "12.5", empty gives "0". */
    public static String formatProgress(String stored) {
        if (TextUtils.isEmpty(stored)) {
            return "0";
        }
        String s = stored.replace("%", "").trim();
        return s.isEmpty() ? "0" : s;
    }

    /** The last-read note of a book: a percent gets its sign, other text stays. */
    public static String formatReadInfo(String lastRead) {
        String p = formatProgress(lastRead);
        try {
            Float.parseFloat(p);
            return p + "%";
        } catch (NumberFormatException e) {
            return lastRead;
        }
    }

    public static String formatAuthor(String author) {
        return author == null ? "" : author.trim();
    }

    /** Name, size, date and folder of a file, one a line, for the file browser's info dialog. */
    public static String getFileInfo(File file, Context context) {
        long size = file.isDirectory() ? folderSize(file) : file.length();
        return context.getString(R.string.file_info_name, file.getName()) + "\n"
                + context.getString(R.string.file_info_size, FileUtils.formatFileSize(size)) + "\n"
                + context.getString(R.string.file_info_time, DateFormat.format("yyyy-MM-dd HH:mm", file.lastModified())) + "\n"
                + context.getString(R.string.file_info_path, file.getParent());
    }

    private static long folderSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? folderSize(f) : f.length();
            }
        }
        return size;
    }

    // ---- covers ----

    /** The cover the shelf draws for a book, cached under the app folder's covers. */
    public static String getCoverPath(String path) {
        return StoragePaths.getOrCreateAppDir() + File.separator + "covers" + File.separator + toCacheName(path) + ".cover";
    }

    /** Where the cover of a book read from the book itself is kept: beside it, without extension. */
    public static String coverImagePathFor(String path) {
        return stripExtension(path);
    }

    /** The caches of a book: its drawn cover, and the cover taken from the book. */
    public static String getBookCachePath(String path) {
        return getCoverPath(path);
    }

    public static String getBookExtraCachePath(String path) {
        return coverImagePathFor(path);
    }

    public static void saveCoverImage(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /** Renders the first page of a PDF as its cover at coverPath; null when that fails. */
    public static String buildPdfPath(String pdfPath, String coverPath) {
        try {
            PdfParser.openPdf(pdfPath);
            Bitmap cover = PdfParser.getCoverBitmap(109, 150);
            if (cover == null) {
                return null;
            }
            saveCoverImage(cover, coverPath);
            return coverPath;
        } catch (Exception e) {
            Logger.e(e);
            return null;
        } finally {
            PdfParser.onDestroy();
        }
    }

    // ---- listing ----

    /** The entries of a folder the shelf shows (book files and folders holding books). */
    public static List<File> listBookFiles(File folder) {
        File[] files = folder.listFiles(BookshelfManager.getFileFilter());
        List<File> list = new ArrayList<File>();
        if (files != null) {
            Collections.addAll(list, files);
        }
        return list;
    }

    public static List<File> listFiles(File folder) {
        return listBookFiles(folder);
    }

    /**
     * Adds the books and folders of dir not in the lists yet, then orders both lists by the
     * shelf's sort setting: 3 the shelf's own order, 2 last read first, 1 by name, 0 newest
     * first.
     */
    public static void scanDirectory(String dir, ArrayList<File> books, ArrayList<File> dirs) {
        File[] files = new File(dir).listFiles(BookshelfManager.getFileFilter());
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    if (!dirs.contains(f)) dirs.add(f);
                } else if (!books.contains(f)) {
                    books.add(f);
                }
            }
        }
        Comparator<Object> order = comparator(SettingPrefs.getSort());
        Collections.sort(books, order);
        Collections.sort(dirs, order);
    }

    private static Comparator<Object> comparator(int sort) {
        switch (sort) {
            case 2:
                return new ReadTimeComparator();
            case 1:
                return new FileNamePinyinComparator();
            case 0:
                return new ModifiedTimeComparator();
            default:
                final Map<String, Integer> positions = new HashMap<String, Integer>();
                List<String> paths = BookshelfManager.getAllPaths();
                for (int i = 0; i < paths.size(); i++) {
                    positions.put(paths.get(i), i);
                }
                return new Comparator<Object>() {
                    public int compare(Object a, Object b) {
                        return Integer.compare(position(a), position(b));
                    }

                    private int position(Object o) {
                        Integer p = positions.get(((File) o).getAbsolutePath());
                        return p == null ? Integer.MAX_VALUE : p;
                    }
                };
        }
    }

    /** Puts the folders into books: in front with folder site 0, else after the books. */
    public static void sortFiles(ArrayList<File> dirs, ArrayList<File> books) {
        if (SettingPrefs.getFolderSite() == 0) {
            books.addAll(0, dirs);
        } else {
            books.addAll(dirs);
        }
    }

    // ---- first start ----

    /** True once markScanned has recorded that the storage was scanned for books. */
    public static boolean needsScan(Context context) {
        return prefs(context).getBoolean(KEY_SCANNED, false);
    }

    /** Puts the books and folders found in the app folder on the shelf. */
    public static void scanBooks(Context context) {
        BookshelfManager.scanLocalBooks(1);
    }

    public static void markScanned(Context context) {
        prefs(context).edit().putBoolean(KEY_SCANNED, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- delete ----

    public static void deleteBook(Context context, String bookId, File file, BookMarkDao marks, ReadingRecordDatabase records) {
        deleteFile(context, bookId, null, file, marks, records, true);
    }

    /** Puts a book file (or a folder of books) on the shelf; the shelf refreshes itself. */
    public static void addToShelf(Context context, File file) {
        BookshelfManager.insertRecord(file.getAbsolutePath(), true);
    }

    /**
     * Deletes a book file (or an empty folder) from the disk and the shelf, with its covers and
     * chapter records; with withRecords its bookmarks and reading history go too. The file also
     * leaves pending.
     */
    public static void deleteFile(Context context, String bookId, List<File> pending, File file,
                                  BookMarkDao marks, ReadingRecordDatabase records, boolean withRecords) {
        String path = file.getAbsolutePath();
        if (pending != null) {
            pending.remove(file);
        }
        if (file.isDirectory()) {
            File[] rest = file.listFiles();
            if (rest == null || rest.length == 0) {
                file.delete();
            }
        } else {
            file.delete();
            new File(getCoverPath(path)).delete();
            BitmapCache.removeBitmap(path);
            ChapterDatabase chapters = new ChapterDatabase();
            chapters.deleteBook(path);
            if (withRecords) {
                if (marks != null) {
                    boolean opened = marks.isOpen();
                    if (!opened) marks.open();
                    marks.delete(path, null);
                    if (!opened) marks.close();
                }
                if (records != null) {
                    records.openDatabase();
                    records.deleteHistoryByPath(path);
                    records.deleteBookNotesByPath(path);
                }
            }
        }
        BookshelfManager.removeFromShelf(path);
    }

    // ---- rename and move ----

    /**
     * Renames a book or folder on the disk and moves its shelf row, covers and the records of the
     * given stores (ReadingRecordDatabase, BookMarkDao, ChapterDatabase) to the new path.
     */
    public static int rename(File file, String newPath, List<Object> stores) {
        String oldPath = file.getAbsolutePath();
        File target = new File(newPath);
        if (!file.exists() || target.exists()) {
            return RESULT_FAILED;
        }
        boolean single = file.isFile();
        BookshelfManager.renamePath(oldPath, newPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.renameTo(target)) {
            BookshelfManager.renamePath(newPath, oldPath);
            return RESULT_FAILED;
        }
        if (single) {
            BookshelfManager.insertRecord(newPath, false);
            File cover = new File(getCoverPath(oldPath));
            if (cover.exists()) {
                cover.renameTo(new File(getCoverPath(newPath)));
            }
            BitmapCache.removeBitmap(oldPath);
        }
        if (stores != null) {
            for (Object store : stores) {
                moveRecords(store, oldPath, newPath, single);
            }
        }
        return RESULT_SUCCESS;
    }

    private static void moveRecords(Object store, String oldPath, String newPath, boolean single) {
        try {
            if (store instanceof ReadingRecordDatabase) {
                ReadingRecordDatabase records = (ReadingRecordDatabase) store;
                String oldRel = StoragePaths.stripStorageRoot(oldPath);
                String newRel = StoragePaths.stripStorageRoot(newPath);
                records.moveHistoryPath(oldRel, newRel, single, oldPath, newPath);
                records.moveBookNotesPath(oldRel, newRel, single);
            } else if (store instanceof BookMarkDao) {
                BookMarkDao marks = (BookMarkDao) store;
                boolean opened = marks.isOpen();
                if (!opened) marks.open();
                marks.moveBook(oldPath, newPath, single);
                if (!opened) marks.close();
            } else if (store instanceof ChapterDatabase) {
                ((ChapterDatabase) store).updateFilePath(oldPath, newPath, single);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public static int renameBook(File file, String newPath, List<Object> stores) {
        return rename(file, newPath, stores);
    }

    public static int renameFile(File file, String newPath, List<Object> stores) {
        return rename(file, newPath, stores);
    }

    /** Moves a book to newPath off the caller's thread's wait: latch counts down when done. */
    public static int moveFile(File file, String newPath, List<Object> stores, CountDownLatch latch) {
        try {
            return rename(file, newPath, stores);
        } finally {
            latch.countDown();
        }
    }

    /** Moves the book at position of the shelf list to newPath; the entry then names it there. */
    public static int moveItem(List<File> files, int position, String newPath, List<Object> stores) {
        int result = rename(files.get(position), newPath, stores);
        if (result == RESULT_SUCCESS) {
            files.set(position, new File(newPath));
        }
        return result;
    }

    public static File removeItem(List<File> files, int position) {
        return files.remove(position);
    }
}
