/*
 * Static helpers for the reader app's file work: building file names and free paths, copying,
 * deleting, listing and sizing files, and rewriting the reading-history and bookmark tables.
 * Directory scans run through recursive collectors that add only non-directory entries to a
 * caller-visible list and report each hit to an optional ScrollCallback. The public scanning flag
 * lets stopScan halt a running scan, and the recursive branches of collectFiles and
 * listFilesWithOptions set it back to true before they start. The cancelled flag is checked at
 * every step of deleteWithCallback. deleteWithCallback and deleteImmediately first rename their
 * target to its path plus the current milliseconds and then delete that new name.
 */
package com.baidu.shucheng91.util.files;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.pandareader.engine.bean.BookMarkData;
import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng.ui.filebrowser.ScrollCallback;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.bookshelf.BookFileFilter;
import com.baidu.shucheng91.bookshelf.FileVisibility;
import com.baidu.shucheng91.favorite.BookMarkDao;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    /**
     * Read at every recursive step of collectFilesToDepth and collectFilesAll. stopScan clears it,
     * and each recursive listing sets it again before walking, so a stop only affects a scan that
     * is already running.
     */
    public static boolean scanning = true;
    /**
     * When true, deleteWithCallback returns false at once at every level of its recursion, so
     * setting it stops a tree deletion part-way; nothing in this class sets it.
     */
    public static boolean cancelled = false;
    public static boolean enabled = true;

    public static String cleanString(String str) {
        return !TextUtils.isEmpty(str) ? str.replaceAll("", "") : str;
    }

    /**
     * Returns the text after the last separator, and null or empty input gives an empty string.
     * The index must be above zero, so a path whose only separator is its first character, such as
     * "/a.txt", comes back unchanged, and a path with no separator is returned as the name.
     */
    public static String getFileName(String path) {
        if (!TextUtils.isEmpty(path)) {
            int index = path.lastIndexOf(File.separator);
            if (index > 0) {
                path = path.substring(index + 1);
            }
        } else {
            path = "";
        }

        return path;
    }

    /**
     * Cuts the name part at its last dot, so "dir/book.tar.gz" gives "book.tar". A name whose only
     * dot is its first character, such as ".nomedia", keeps that dot because the index must be
     * above zero.
     */
    public static String getNameWithoutExtension(String path) {
        String fileName = getFileName(path);
        if (!TextUtils.isEmpty(fileName)) {
            int end = fileName.lastIndexOf('.');
            if (end > 0) {
                fileName = fileName.substring(0, end);
            }
        }

        return fileName;
    }

    /**
     * Probes "dir/name", then "dir/name1", "dir/name2" and so on until no such file exists. The
     * counter goes after the whole name, so "book.txt" becomes "book.txt1", not "book1.txt". An
     * empty name is first replaced by text from the app's resources, and only existence is
     * checked; nothing is created.
     */
    public static String uniqueFileName(String path, String originName) {
        originName = TextUtils.isEmpty(originName) ? ApplicationInit.appContext.getString(R.string.r3) : originName;
        String realPath = path + File.separator + originName;

        int count = 0;
        File file = new File(realPath + (count > 0 ? count : ""));
        while (file.exists()) {
            count++;
            file = new File(realPath + (count > 0 ? count : ""));
        }

        return file.getAbsolutePath();
    }

    /**
     * Builds a path in the app directory with the counter placed before the extension:
     * "name.epub", then "name1.epub", "name2.epub". The count starts at 1 and rises after each
     * taken name, and nothing is created on disk.
     */
    public static String uniqueStoragePath(String name, String fileType) {
        String basePath = StoragePaths.getOrCreateAppDir() + File.separator + name;
        String fullPath = basePath + "." + fileType;
        File file = new File(fullPath);
        int count = 1;
        while (file.exists()) {
            fullPath = basePath + String.valueOf(count) + "." + fileType;
            file = new File(fullPath);
            count++;
        }

        return fullPath;
    }

    /**
     * Walks the tree and deletes every file whose last change is at least time milliseconds ago,
     * returning true for a younger file it keeps. For example, with time set to 86400000 a file
     * changed two days ago is deleted. Directories named CatalogCache1 or tmp are not descended
     * into. The result of the last delete call is returned, and a null argument gives false.
     */
    public static boolean deleteOlderThan(File f, long time) {
        if (f != null) {
            if (f.isFile()) {
                long modifiedTime = new Date().getTime() - f.lastModified();
                if (modifiedTime >= time) {
                    Logger.debug("deleteTemp" + f.getAbsolutePath());
                    return f.delete();
                } else {
                    return true;
                }
            }
            if (f.isDirectory() && !f.getName().equals("CatalogCache1") && !f.getName().equals("tmp")) {
                File[] files = f.listFiles();
                if (files != null) {
                    for (File file : files) {
                        deleteOlderThan(file, time);
                    }
                }
                // A directory can only be deleted once no children remain, so a directory that
                // still holds a young file survives both this delete and the one after it.
                f.delete();
            }

            return f.delete();
        }

        return false;
    }

    /**
     * Rebuilds both tables in place: every row is read into memory, the table is emptied, and the
     * rows are written back. Each cursor is walked from its last row to its first, so the order of
     * rewriting is the reverse of the query order. Along the way the book id loses its storage
     * root, "/PandaReader/" in chapter titles becomes the current app directory name, and rows
     * without a summary get an online-reading summary built from the book's info file.
     */
    public static void rebuildHistoryAndBookmarks(Context context) {

        List<HistoryData> listHis = new ArrayList<>();

        {
            ReadingRecordDatabase rds = new ReadingRecordDatabase();
            rds.openDatabase();
            // History columns are read by fixed position, so these indices must match the column
            // order that queryAllHistory returns. An exception in this block is not caught here,
            // so it propagates before the bookmark pass runs.
            Cursor cursor = rds.queryAllHistory();

            int rows = cursor.getCount();
            // The loop runs exactly getCount times and steps back once per row, so it ends after
            // the first row whatever position the final moveToPrevious leaves.
            cursor.moveToLast();
            HistoryData hd = null;
            for (int i = 0; i < rows; i++) {
                hd = new HistoryData();
                hd.setBookId(StoragePaths.stripStorageRoot(cursor.getString(0)));
                hd.setPageIndex(cursor.getInt(7));
                hd.setUpdateTime(cursor.getLong(5));
                hd.setOffset(cursor.getLong(2));
                hd.setPath(cursor.getString(1));
                hd.setParagraphIndex(cursor.getInt(3));
                String txt = cursor.getString(8);
                if (txt != null) {
                    txt = txt.replaceAll("/PandaReader/", "/" + StoragePaths.getAppDirName() + "/");
                }
                hd.setChapterTitle(txt);
                hd.setOpenCount(cursor.getInt(4));
                hd.setChapterIndex(cursor.getInt(9));
                hd.setBookName(cursor.getString(10));
                hd.setAuthor(cursor.getString(11));
                hd.setLastPageIndex(cursor.getInt(12));
                hd.setExtra(cursor.getString(13));
                hd.setSummary(cursor.getString(14));
                hd.setWordIndex(cursor.getInt(15));
                hd.setChapterCount(cursor.getInt(16));

                // 摘要为空时，根据书籍 info 文件补全在线阅读数据
                if (hd.getSummary() == null || hd.getSummary().equals("")) {
                    // The info file sits in the same directory as the book: for
                    // "/root/books/abc/book.txt" the file read is "/root/books/abc/info".
                    String bookid = StoragePaths.getWritableFilePath(hd.getBookId());
                    Book b = Book.fromFile(new File(bookid.substring(0, bookid.lastIndexOf('/') + 1) + "info"));
                    // A local path that is missing, empty or the literal text "null" leaves the
                    // row as it was. Otherwise the bookname and bookid parameters are added only
                    // when absent (checked case-insensitively). For example, "x?a=1" with name "A
                    // B" and id 7 gives ndaction:readonline('x?a=1&bookname=A+B&bookid=7'),
                    // because URLEncoder turns the space into "+".
                    if (b != null && b.getLocalPath() != null && !b.getLocalPath().equals("") && !b.getLocalPath().equals("null")) {

                        String summary = b.getLocalPath();
                        if (!summary.toLowerCase(Locale.getDefault()).contains("bookname=")) {
                            summary = summary + "&bookname=";
                            summary = summary + URLEncoder.encode(b.getName());
                        }
                        if (!summary.toLowerCase(Locale.getDefault()).contains("bookid=")) {
                            summary = summary + "&bookid=";
                            summary = summary + b.getId();
                        }
                        summary = "ndaction:readonline('" + summary + "')";
                        hd.setSummary(summary);
                        // The chapter index is set to one less than the info file's last-read
                        // chapter, the author field is set to the book id, the chapter count is
                        // cleared and the open count is set to 1.
                        hd.setChapterIndex(b.getLastReadChapterIndex() - 1);
                        hd.setAuthor(b.getId());
                        hd.setChapterCount(0);
                        hd.setOpenCount(1);
                    }
                }


                listHis.add(hd);
                cursor.moveToPrevious();
            }
            cursor.close();
            // The table is cleared only after the whole cursor has been read and closed, and the
            // rows saved afterwards come from the in-memory list.
            rds.clearHistory();
            for (int i = 0; i < listHis.size(); i++) {
                rds.saveHistoryLite(listHis.get(i));
            }
            rds.closeDatabase();

        }


        List<BookMarkData> listMk = new ArrayList<>();
        {

            BookMarkDao dao = new BookMarkDao();
            try {
                dao.open();

                // Bookmark columns are also read by position, and their layout differs from
                // history: update time is column 4, page index 6 and chapter title 7.
                Cursor cursor = dao.queryAllBookmarks();

                int rows = cursor.getCount();
                cursor.moveToLast();
                BookMarkData bm = null;
                for (int i = 0; i < rows; i++) {
                    bm = new BookMarkData();
                    bm.setBookId(StoragePaths.stripStorageRoot(cursor.getString(0)));
                    bm.setPageIndex(cursor.getInt(6));
                    bm.setUpdateTime(cursor.getLong(4));
                    bm.setOffset(cursor.getLong(2));
                    bm.setPath(cursor.getString(1));
                    bm.setParagraphIndex(cursor.getInt(3));
                    String txt = cursor.getString(7);
                    if (txt != null) {
                        txt = txt.replaceAll("/PandaReader/", "/" + StoragePaths.getAppDirName() + "/");
                    }
                    bm.setChapterTitle(txt);
                    bm.setChapterIndex(cursor.getInt(8));
                    bm.setMarkEnd(cursor.getInt(9));
                    bm.setAuthor(cursor.getString(10));
                    bm.setExtra(cursor.getString(11));
                    bm.setSummary(cursor.getString(12));
                    bm.setWordIndex(cursor.getInt(13));
                    bm.setChapterCount(cursor.getInt(14));

                    // 摘要为空时，根据书籍 info 文件补全在线阅读数据
                    if (bm.getSummary() == null || bm.getSummary().equals("")) {
                        String bookid = StoragePaths.getWritableFilePath(bm.getBookId());
                        Book b = Book.fromFile(new File(bookid.substring(0, bookid.lastIndexOf('/') + 1) + "info"));
                        if (b != null && b.getLocalPath() != null && !b.getLocalPath().equals("") && !b.getLocalPath().equals("null")) {

                            String summary = b.getLocalPath();
                            if (!summary.toLowerCase(Locale.getDefault()).contains("bookname=")) {
                                summary = summary + "&bookname=";
                                summary = summary + URLEncoder.encode(b.getName());
                            }
                            if (!summary.toLowerCase(Locale.getDefault()).contains("bookid=")) {
                                summary = summary + "&bookid=";
                                summary = summary + b.getId();
                            }
                            summary = "ndaction:readonline('" + summary + "')";
                            bm.setSummary(summary);
                            bm.setChapterIndex(b.getLastReadChapterIndex() - 1);
                            bm.setAuthor(b.getId());
                            bm.setChapterCount(0);
                            // In bookmark rows filled from an info file, the mark-end field is set
                            // to 1 where history rows set the open count.
                            bm.setMarkEnd(1);
                        }
                    }


                    listMk.add(bm);
                    cursor.moveToPrevious();
                }
                cursor.close();


                // deleteAll and the re-adding run inside the same try, so an exception in the loop
                // leaves only the bookmarks added so far. The finally closes the DAO on every
                // path.
                dao.deleteAll();
                for (int i = 0; i < listMk.size(); i++) {
                    dao.addBookMark(listMk.get(i));
                }
            } catch (Exception e1) {
                Logger.error(e1);
            } finally {
                dao.close();
            }


        }


    }


    /**
     * 复制文件到目标目录。
     *
     * @param srcFilePath  源文件路径
     * @param destFilePath 目标路径
     */
    public static boolean copyRecursive(String srcFilePath, String destFilePath, BookFileFilter filter) {
        // Acts only when the destination is not an existing file. A file source is copied into a
        // newly created destination, with its parent directories made as needed, and a directory
        // source is copied entry by entry. The filter is consulted only for files, so directories
        // are always walked, while a file that the filter does not mark NeedDisplay yields false.
        // A missing source also gives false.
        boolean isSuccess = true;

        File file = new File(srcFilePath);
        if (!file.exists()) {
            isSuccess = false;
        } else {
            File destFile = new File(destFilePath);

            if (!destFile.isFile() || !destFile.exists()) {
                boolean shouldCopy;
                if (filter == null || !file.isFile()) {
                    shouldCopy = true;
                } else {
                    shouldCopy = filter.classify(file) == FileVisibility.NeedDisplay;
                }

                if (shouldCopy) {
                    if (file.isFile()) {
                        InputStream in = null;
                        OutputStream out = null;
                        try {
                            File parent = destFile.getParentFile();
                            if (!parent.exists()) {
                                parent.mkdirs();
                            }
                            // If the destination is an existing directory, createNewFile returns
                            // false, so no bytes are written while the result stays true.
                            boolean create = destFile.createNewFile();
                            if (create) {

                                in = new FileInputStream(file);
                                out = new FileOutputStream(destFile);

                                // Copies in 8 KB chunks until read reports end of stream with -1.
                                // Both streams are closed in the finally block, and a failure on
                                // close is only logged.
                                byte[] buffer = new byte[8192];
                                int len;
                                while ((len = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, len);
                                }
                            }
                        } catch (Exception e) {
                            isSuccess = false;
                            Logger.error(e);
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (Exception e) {
                                    Logger.warn(e);
                                }
                            }

                            if (out != null) {
                                try {
                                    out.close();
                                } catch (Exception e) {
                                    Logger.warn(e);
                                }
                            }
                        }
                    } else if (file.isDirectory()) {
                        if (!destFile.exists()) {
                            destFile.mkdir();
                        }
                        String[] srcfiles = file.list();
                        for (int i = 0; i < srcfiles.length; i++) {
                            copyRecursive(srcFilePath + "" + srcfiles[i], destFilePath + "" + srcfiles[i], filter);
                        }
                    } else {
                        isSuccess = false;
                    }
                } else {
                    isSuccess = false;
                }
            } else {
                isSuccess = false;
            }
        }

        return isSuccess;
    }

    /**
     * A copy with no filter, so every file under a directory source is copied.
     */
    public static boolean copyFile(String srcFilePath, String destFilePath) {
        return copyRecursive(srcFilePath, destFilePath, null);
    }

    // 写入文件
    public static boolean writeStreamToFile(InputStream is, File file) {
        // Copies the whole stream into file, replacing any existing file, and returns true only
        // when copying and closing finish without an IOException. The input stream is read to its
        // end but not closed here, so the caller still owns it. A failure part-way can leave a
        // partial file behind.
        boolean ok = false;
        try {
            // 强制删除已存在的文件
            if (file.exists()) {
                file.delete();
            }
            OutputStream os = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int count;
                // The loop stops only on a negative read count; a read that returns zero bytes
                // writes nothing and reads again.
                while ((count = is.read(buffer)) >= 0) {
                    os.write(buffer, 0, count);
                }
            } finally {
                os.close();
            }
            ok = true;
        } catch (IOException e) {
            // Do nothing
        }
        return ok;
    }

    /**
     * Passes both arguments unchanged to CommonUtils.writeFile.
     */
    public static void extractArchive(Context context, String originalFile, String unpackDir) throws IOException {
        CommonUtils.writeFile(context, originalFile, unpackDir);
    }

    /**
     * Depth-first delete that empties a directory before deleting it. It stops at the first child
     * that cannot be deleted and returns false, leaving the remaining entries in place. A path
     * that no longer exists counts as deleted, and null returns false.
     */
    public static boolean deleteRecursive(File f) {
        boolean success = false;

        if (f != null) {

            if (!f.exists()) {
                // 如果文件已经不存在了，则认为是已删除
                success = true;
            } else {
                if (f.isDirectory()) {
                    File[] files = f.listFiles();
                    // A null listing skips straight to the final delete of the directory, and that
                    // delete fails if the directory still has children.
                    if (files != null && files.length != 0) {
                        for (File file : files) {
                            if (file.isFile()) {
                                if (!file.delete()) {
                                    return false;
                                }
                            } else if (file.isDirectory()) {
                                if (!deleteRecursive(file)) {
                                    return false;
                                }
                            }
                        }
                    }
                }

                success = f.delete();
            }
        }

        return success;
    }

    /**
     * Deletes only what the filter accepts, and the directory listing is already filtered. If any
     * children pass, each one is handled recursively, the directory itself stays, and only the
     * last child's result is returned. A directory with no passing children is deleted when the
     * filter accepts it, which succeeds only if it is empty.
     */
    public static boolean deleteFiltered(File f, FileFilter filter) {
        boolean success = false;
        if (f != null) {
            if (f.isDirectory()) {
                File[] files = f.listFiles(filter);
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        success = deleteFiltered(file, filter);
                    }
                } else {
                    if (filter.accept(f)) {
                        success = f.delete();
                    }
                }
            } else if (f.isFile() && filter.accept(f)) {
                success = f.delete();
            }
        }

        return success;
    }

    public static File[] listFiles(final File dir, final FileFilter filter, boolean recursive) {
        // Lists with no exclusion and no progress callback: one level, or every depth when
        // recursive.
        return listFilesWithProgress(dir, filter, recursive, null);
    }

    public static File[] listFilesWithProgress(final File dir, final FileFilter filter, boolean recursive, ScrollCallback scrollCallback) {
        // Same as listFilesWithOptions with exclude set to false.
        return listFilesWithOptions(dir, filter, recursive, false, scrollCallback);
    }

    public static File[] collectFiles(final File dir, final FileFilter filter, List<File> fileList, boolean recursive, int depth, boolean exclude, ScrollCallback scrollCallback) {
        // Variant of listFilesWithOptions that fills the caller's fileList and limits recursion
        // through collectFilesToDepth, starting from the given depth. In the recursive and exclude
        // branches the returned array copies the whole list, so entries already in it before the
        // call are included. A null or missing directory returns an empty array and leaves the
        // list unchanged.
        File[] result = null;
        if (dir == null || !dir.exists()) {
            result = new File[0];
        } else {
            if (recursive) {
                scanning = true;
                collectFilesToDepth(fileList, dir, filter, scrollCallback, depth);
                result = new File[fileList.size()];
                fileList.toArray(result);
            } else {
                // With exclude set, names on the exclusion list are dropped after the filter has
                // run.
                if (exclude) {
                    File[] mFiles = null;
                    if (filter == null) {
                        mFiles = dir.listFiles();
                    } else {
                        mFiles = dir.listFiles(filter);
                    }

                    if (mFiles != null) {
                        for (int index = 0; index < mFiles.length; index++) {
                            if (!isExcludedFile(mFiles[index])) {
                                fileList.add(mFiles[index]);
                            }
                        }
                        result = new File[fileList.size()];
                        fileList.toArray(result);
                    }
                } else {
                    if (filter == null) {
                        result = dir.listFiles();
                    } else {
                        result = dir.listFiles(filter);
                    }
                }

                // A single-level listing reports its count once, passing the same number as both
                // arguments; recursive collection reports after each file instead.
                if (scrollCallback != null && result != null) {
                    scrollCallback.onFilesFound(result.length, result.length);
                }
            }
        }

        // A null listing becomes an empty array, so callers never receive null.
        if (result == null) {
            result = new File[0];
        }

        return result;
    }

    public static File[] listFilesWithOptions(final File dir, final FileFilter filter, boolean recursive, boolean exclude, ScrollCallback scrollCallback) {
        // Recursive mode collects every accepted non-directory file at any depth through
        // collectFilesAll. The filter also applies to directories, so a directory it rejects is
        // not descended into. Non-recursive mode lists one level, directories included, and can
        // drop excluded names.
        File[] result = null;
        if (dir == null || !dir.exists()) {
            result = new File[0];
        } else {
            if (recursive) {
                scanning = true;
                List<File> fileList = new ArrayList<>();
                collectFilesAll(fileList, dir, filter, scrollCallback);
                result = new File[fileList.size()];
                fileList.toArray(result);
            } else {
                if (exclude) {
                    File[] mFiles = null;
                    if (filter == null) {
                        mFiles = dir.listFiles();
                    } else {
                        mFiles = dir.listFiles(filter);
                    }

                    if (mFiles != null) {
                        List<File> fileList = new ArrayList<>();
                        for (int index = 0; index < mFiles.length; index++) {
                            if (!isExcludedFile(mFiles[index])) {
                                fileList.add(mFiles[index]);
                            }
                        }
                        result = new File[fileList.size()];
                        fileList.toArray(result);
                    }
                } else {
                    if (filter == null) {
                        result = dir.listFiles();
                    } else {
                        result = dir.listFiles(filter);
                    }
                }

                if (scrollCallback != null && result != null) {
                    scrollCallback.onFilesFound(result.length, result.length);
                }
            }
        }

        if (result == null) {
            result = new File[0];
        }

        return result;
    }

    /**
     * 判断是否为指定换需要排除的文件
     *
     * @param file 去除的文件
     * @return true: 需要排除，false: 不需要排除
     */
    public static boolean isExcludedFile(File file) {
        // Compares the bare name, ignoring case, against each entry of a resource string array,
        // which is fetched again on every call. A null or missing file is never excluded.
        boolean result = false;

        if (file != null && file.exists()) {
            String fileName = file.getName();
            String[] excludeFiles = ApplicationInit.appContext.getResources().getStringArray(R.array.a);
            for (int index = 0; index < excludeFiles.length; index++) {
                if (fileName.equalsIgnoreCase(excludeFiles[index])) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public static void collectFilesToDepth(List<File> fileList, final File dir, final FileFilter filter, ScrollCallback scrollCallback, int depth) {
        // The check runs before the increment, so a call with depth 4 still handles its entry, but
        // any children it passes on arrive with 5 and are ignored. Starting from a directory at
        // depth 0, files up to four levels below it are collected: root/a/b/c/f.txt is kept and
        // root/a/b/c/d/f.txt is not. After each file is added, the callback gets the running count
        // with 0.0 as its second value.
        if (depth <= 4) {
            depth++;
            if (dir != null && scanning) {
                if (dir.isDirectory()) {
                    File[] files = null;
                    if (filter == null) {
                        files = dir.listFiles();
                    } else {
                        files = dir.listFiles(filter);
                    }

                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            collectFilesToDepth(fileList, file, filter, scrollCallback, depth);
                        }
                    }
                } else {
                    fileList.add(dir);
                    if (scrollCallback != null) {
                        scrollCallback.onFilesFound(fileList.size(), 0.0F);
                    }
                }
            }
        }
    }

    public static void collectFilesAll(List<File> fileList, final File dir, final FileFilter filter, ScrollCallback scrollCallback) {
        // Unbounded depth-first walk that adds every non-directory entry reached through accepted
        // directories. It stops descending as soon as scanning is false and keeps what it has
        // gathered so far in the list.
        if (dir != null && scanning) {
            if (dir.isDirectory()) {
                File[] files = null;
                if (filter == null) {
                    files = dir.listFiles();
                } else {
                    files = dir.listFiles(filter);
                }

                if (files != null && files.length > 0) {
                    for (File file : files) {
                        collectFilesAll(fileList, file, filter, scrollCallback);
                    }
                }
            } else {
                fileList.add(dir);
                if (scrollCallback != null) {
                    scrollCallback.onFilesFound(fileList.size(), 0.0F);
                }
            }
        }
    }

    public static void stopScan() {
        // Clears scanning, so running recursive walks return without visiting further entries.
        scanning = false;
    }

    public static long getTotalSize(File file, FileFilter filter) {
        // Sums the lengths of accepted files. A directory's contents count only if the filter
        // accepts the directory itself, and its children are then checked one by one. For an
        // accepted directory holding accepted files of 100 and 50 bytes, the total is 150. The
        // filter must not be null whenever file exists.
        long size = 0;
        if (file != null) {
            if (file.isFile()) {
                if (filter.accept(file)) {
                    size += file.length();
                }
            }

            if (file.isDirectory()) {
                if (filter.accept(file)) {
                    File[] tmps = file.listFiles();
                    if (tmps != null) {
                        for (int i = 0; i < tmps.length; i++) {
                            size += getTotalSize(tmps[i], filter);
                        }
                    }
                }
            }
        }

        return size;
    }

    public static String formatSize(long size) {
        // Chooses the unit by thresholds: below 1048576 bytes the size is divided by 1024, below
        // 1073741824 it is divided by 1048576, and otherwise by 1073741824. For example, 1536
        // bytes becomes 1.5 and 3145728 bytes becomes 3.0 before formatting with the default
        // locale. These products fit in an int, and size is converted to float before each
        // division.
        if (size < (1024 * 1024)) {
            float kSize = (float) size / (1024);
            return String.format(Locale.getDefault(), "", kSize);
        } else if (size < (1024 * 1024 * 1024)) {
            float mSize = (float) size / (1024 * 1024);
            return String.format(Locale.getDefault(), "", mSize);
        } else {
            float gSize = (float) size / (1024 * 1024 * 1024);
            return String.format(Locale.getDefault(), "", gSize);
        }
    }

    public static String formatFileSize(long fileSize) {
        // Uses the same thresholds and scaling as formatSize.
        if (fileSize < (1024 * 1024)) {
            float kSize = (float) fileSize / (1024);
            return String.format(Locale.getDefault(), "", kSize);
        } else if (fileSize < (1024 * 1024 * 1024)) {
            float mSize = (float) fileSize / (1024 * 1024);
            return String.format(Locale.getDefault(), "", mSize);
        } else {
            float gSize = (float) fileSize / (1024 * 1024 * 1024);
            return String.format(Locale.getDefault(), "", gSize);
        }
    }

    public static boolean deleteWithCallback(File file, FileFilter filter, ProgressListener listener) {
        // Deletes accepted files and directories depth-first and reports each successful delete to
        // the listener with the original path and the length read beforehand. A directory is
        // deleted only after its children, so a rejected or failed child keeps it in place, and it
        // is then renamed back. Returns false for a missing path, a rejected item, or when
        // cancelled is set.
        boolean result = false;

        if (!cancelled) {
            if (file.exists() == false) {
                return false;
            }
            if (file.isFile() && filter.accept(file)) {
                long fileLength = file.length();
                File f = new File(file.getAbsolutePath() + System.currentTimeMillis());
                // The result of renameTo is not checked; if the rename fails, f does not exist,
                // the delete returns false and the file stays under its own name.
                file.renameTo(f);

                result = f.delete();
                if (result && listener != null) {
                    listener.onProgress(file.getAbsolutePath(), fileLength);
                }
            } else if (file.isDirectory() && filter.accept(file)) {
                File files[] = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteWithCallback(files[i], filter, listener);
                    }
                }
                // For a directory, the length is read after its children have been handled, and it
                // is whatever the platform reports for a directory.
                long fileLength = file.length();
                File f = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(f);
                result = f.delete();

                if (!result) {
                    f.renameTo(file);
                }

                if (result && listener != null) {
                    listener.onProgress(file.getAbsolutePath(), fileLength);
                }
            }
        }

        return result;
    }

    public static LinkedList<File> listAllFiles(final File dir, final FileFilter filter) {
        // Breadth-first listing that returns both files and directories that pass the filter, each
        // directory before its own contents. For a root holding a.txt and sub/b.txt, the result is
        // a.txt and sub in listing order, then b.txt. Returns null when the start is rejected,
        // missing, or cannot be listed. A start that is a file gives a one-element list.
        LinkedList<File> result = new LinkedList<File>();
        LinkedList<File> queue = new LinkedList<File>();
        if (filter.accept(dir) && dir.exists()) {
            if (dir.isFile()) {
                result.add(dir);
                return result;
            } else if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files == null) {
                    return null;
                }
                for (int i = 0; i < files.length; i++) {
                    if (filter.accept(files[i])) {
                        if (files[i].exists()) {
                            if (files[i].isFile()) {
                                result.add(files[i]);
                            }
                            if (files[i].isDirectory()) {
                                result.add(files[i]);
                                queue.add(files[i]);
                            }
                        }
                    }
                }
            }
            // Each queued directory was already added to the result when it was found, so here
            // only its children are added. The filter and exists checks run again when the
            // directory is taken from the queue, and a subdirectory that cannot be listed is
            // skipped.
            while (!queue.isEmpty()) {
                File temp = queue.removeFirst();
                if (filter.accept(temp)) {
                    if (temp.exists()) {
                        if (temp.isFile()) {
                            result.add(temp);
                        }
                        if (temp.isDirectory()) {
                            File[] files = temp.listFiles();
                            if (files == null) {
                                continue;
                            }
                            for (int i = 0; i < files.length; i++) {
                                if (filter.accept(files[i])) {
                                    if (files[i].exists()) {
                                        if (files[i].isFile()) {
                                            result.add(files[i]);
                                        }
                                        if (files[i].isDirectory()) {
                                            result.add(files[i]);
                                            queue.add(files[i]);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }
        return null;
    }

    public static byte[] readBytes(File file) {
        // Allocates an array of the file's length and fills it with a single read call. On any
        // exception the error is logged and the array allocated so far is still returned; a
        // missing file has length 0, so it yields an empty array.
        FileInputStream fis = null;
        byte[] bs = null;
        try {
            bs = new byte[(int) file.length()];
            fis = new FileInputStream(file);
            fis.read(bs);
        } catch (Exception e) {
            Logger.info(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return bs;
    }

    public static File writeStringToFile(String str, String path) {
        // Encodes the string with the platform default charset, creates missing parent directories
        // and overwrites the file. Write errors are printed, not thrown, and the File is returned
        // anyway, so a returned File does not show that the write succeeded. A null str throws
        // before the try.
        File f = null;
        BufferedOutputStream write = null;
        byte[] buffer = str.getBytes();
        try {
            f = new File(path);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(f);
            write = new BufferedOutputStream(out);
            write.write(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (write != null) {
                try {
                    write.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return f;
    }

    public static boolean deleteImmediately(File dir) {
        // Renames the file or directory to its path plus the current milliseconds and deletes that
        // new name. If the rename fails, the new name does not exist, so false is returned and the
        // original stays. A non-empty directory is renamed but not deleted.
        File newDir = new File(dir.getAbsolutePath() + System.currentTimeMillis());
        dir.renameTo(newDir);
        return newDir.delete();
    }

    public synchronized static String nextAvailablePath(String filePath) {
        // Finds a free path by inserting a counter before the extension: if "/d/book.txt" exists
        // it tries "/d/book1.txt", then "/d/book2.txt". A dot that comes before the last
        // separator, as in "/d.v/file", is not treated as an extension, so the counter goes at the
        // end: "/d.v/file1". The method is synchronized on the class, but the path is only
        // checked, not created.
        int count = 0;
        StringBuffer sb = new StringBuffer(filePath);
        while (new File(sb.toString()).exists()) {
            sb.setLength(0);
            int suffixIndex = filePath.lastIndexOf(".");
            if (suffixIndex <= filePath.lastIndexOf(File.separatorChar)) {
                suffixIndex = filePath.length();
            }
            sb.append(filePath.substring(0, suffixIndex));
            count++;
            sb.append(count);
            sb.append(filePath.substring(suffixIndex, filePath.length()));
        }
        return sb.toString();
    }
}
