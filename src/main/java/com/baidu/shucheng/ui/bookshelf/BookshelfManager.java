/*
 * Keeps shared bookshelf state in one process-wide instance: the current folder, the shelf file
 * list, checked and pending files, string flags, the mode, a handler, a running task and several
 * data helpers. Most list and helper getters create their object on first use, so callers get a
 * non-null value without setup. The handler, task, mode, listener and current folder stay null
 * until set. Setters store the given object as is, replacing the old one. The flag map is the only
 * concurrent structure; nothing else here synchronizes.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.baidu.shucheng91.bookshelf.BookShelfAddPopup;
import com.baidu.shucheng91.browser.filter.FileBrowserHelper;
import com.baidu.shucheng91.favorite.BookMarkDao;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BookshelfManager {
    private File currentDir;

    private BookMarkDao bookMarkDao;
    private List<Object> databases;
    private HashMap<String, Integer> positionMap;
    private List<File> fileList;
    private Handler handler;
    private FileBrowserHelper browserHelper;
    private ReadingRecordDatabase favoriteStore;
    private AsyncTask<Integer, Integer, Boolean> task;
    private ShelfListener editModeListener;
    private BookshelfMode mode;
    private BookShelfAddPopup addPopup;
    /**
     * resetPendingFile keeps this list at exactly one entry, while getPendingFiles hands out the
     * list itself for direct edits.
     */
    private List<File> pendingFiles;
    /**
     * When filled through addCheckedFile, this list is ordered newest first and holds no
     * duplicates.
     */
    private List<File> checkedFiles;
    /**
     * Holds only true entries, because setFlag removes a key instead of storing false. As a
     * result, isFlagged tests whether the key is present rather than its value.
     */
    private ConcurrentHashMap<String, Boolean> flagMap;

    /*package*/
    BookshelfManager() {
    }

    /**
     * Returns the single instance built by the holder class, which is created when the holder is
     * first loaded.
     */
    public static BookshelfManager getInstance() {
        return BookshelfManagerHolder.instance;
    }

    public File getCurrentDir() {
        return currentDir;
    }

    public void setCurrentDir(File dir) {
        this.currentDir = dir;
    }

    public BookMarkDao getBookMarkDao() {
        if (bookMarkDao == null) {
            bookMarkDao = new BookMarkDao();
        }
        return bookMarkDao;
    }

    public void setBookMarkDao(BookMarkDao bookMarkDao) {
        this.bookMarkDao = bookMarkDao;
    }

    /**
     * Created empty on first use; nothing in this class adds to it.
     */
    public List<Object> getDatabases() {
        if (databases == null) {
            databases = new ArrayList<>();
        }
        return databases;
    }

    public HashMap<String, Integer> getPositionMap() {
        if (positionMap == null) {
            positionMap = new HashMap<>();
        }
        return positionMap;
    }

    /**
     * Created empty on first use. setFileList can later swap in the caller's own list, and that
     * list is then the one removeFile edits.
     */
    public List<File> getFileList() {
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
        return fileList;
    }

    public void setFileList(List<File> bookDatas) {
        this.fileList = bookDatas;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Creates the helper only on a call with a non-null context, which must be an Activity or the
     * cast throws. With a null context and no cached helper, this returns null.
     */
    FileBrowserHelper getBrowserHelper(Context context) {
        if (browserHelper == null && context != null) {
            browserHelper = FileBrowserHelper.create((Activity) context);
        }
        return browserHelper;
    }

    public void setBrowserHelper(FileBrowserHelper bookHelper) {
        this.browserHelper = bookHelper;
    }

    public ReadingRecordDatabase getFavoriteStore() {
        if (favoriteStore == null) {
            favoriteStore = new ReadingRecordDatabase();
        }
        return favoriteStore;
    }

    public void setFavoriteStore(ReadingRecordDatabase favoriteStore) {
        this.favoriteStore = favoriteStore;
    }

    public AsyncTask<Integer, Integer, Boolean> getTask() {
        return task;
    }

    public void setTask(AsyncTask<Integer, Integer, Boolean> task) {
        this.task = task;
    }

    ShelfListener getEditModeListener() {
        return editModeListener;
    }

    public void setEditModeListener(ShelfListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    public BookshelfMode getMode() {
        return mode;
    }

    public void setMode(BookshelfMode mode) {
        this.mode = mode;
    }

    public BookShelfAddPopup getAddPopup() {
        if (addPopup == null) {
            addPopup = new BookShelfAddPopup();
        }
        return addPopup;
    }

    public void setAddPopup(BookShelfAddPopup addPopup) {
        this.addPopup = addPopup;
    }

    public List<File> getPendingFiles() {
        if (pendingFiles == null) {
            pendingFiles = new ArrayList<>();
        }
        return pendingFiles;
    }

    /**
     * Replaces the whole list with the one file: [a, b] followed by resetPendingFile(c) leaves
     * [c]. A null argument is stored as an entry.
     */
    void resetPendingFile(File pendingFile) {
        if (pendingFiles == null) {
            pendingFiles = new ArrayList<>();
        } else if (!pendingFiles.isEmpty()) {
            pendingFiles.clear();
        }
        pendingFiles.add(pendingFile);
    }

    public List<File> getCheckedFiles() {
        if (checkedFiles == null) {
            checkedFiles = new ArrayList<>();
        }
        return checkedFiles;
    }

    void addCheckedFile(File file) {
        if (checkedFiles == null) {
            checkedFiles = new ArrayList<>();
        }
        // contains relies on File.equals, which compares paths, so the same path is never added
        // twice. A new file goes in at index 0.
        if (!checkedFiles.contains(file)) {
            checkedFiles.add(0, file);
        }
    }

    /** Takes a file off the shelf list (and out of the checked files). */
    public void removeFile(File file) {
        // A null list means nothing was ever stored, so there is nothing to remove.
        if (fileList != null) {
            fileList.remove(file);
        }
        removeCheckedFile(file);
    }

    public void removeCheckedFile(File file) {
        if (checkedFiles != null) {
            checkedFiles.remove(file);
        }
    }

    public void clearCheckedFiles() {
        if (checkedFiles != null) {
            checkedFiles.clear();
        }
    }

    public boolean isFlagged(String tag) {
        // Returns false for a key never set or set to false, without creating the map just to read
        // it.
        return flagMap != null && flagMap.get(tag) != null;
    }

    public void setFlag(String key, boolean isFlagged) {
        if (flagMap == null) {
            flagMap = new ConcurrentHashMap<>();
        }
        if (isFlagged) {
            flagMap.put(key, isFlagged);
        } else {
            flagMap.remove(key);
        }
    }

    public void clearFlags() {
        if (flagMap != null) {
            flagMap.clear();
        }
    }
}
