/*
 * Builds the adapter's map of cell infos, keyed by each shown file's absolute path. Reading
 * percents are loaded once from the reading history before the loop. Folders collect their listed
 * book files and a combined new mark. Books get a percent, their book id as flag and their own new
 * mark.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.text.TextUtils;

import com.baidu.shucheng.ui.bookshelf.adapter.BaseFileAdapter;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills a shelf adapter's cell infos for the files it shows: a book's reading percent from the
 * history, its new-book mark and tag key (its book id); a folder's books, marked when any of
 * them is new.
 */
public final class BookshelfAdapterHelper {
    private BookshelfAdapterHelper() {
    }

    /**
     * The adapter always gets a freshly built map. When files is null or dirPath is empty, that
     * map is empty. dirPath is only checked for emptiness here.
     */
    public static void setPath(BaseFileAdapter adapter, String dirPath) {
        List<File> files = adapter.getFiles();
        Map<String, BookInfo> infos = new HashMap<String, BookInfo>();
        if (files == null || TextUtils.isEmpty(dirPath)) {
            adapter.setBookInfoMap(infos);
            return;
        }
        // The history is read once up front and closed in finally, so it closes even if
        // getPercentMap throws. The loop then uses only the in-memory map.
        ReadingRecordDatabase records = new ReadingRecordDatabase();
        Map<String, String> percents;
        try {
            percents = records.getPercentMap();
        } finally {
            records.closeDatabase();
        }
        for (File file : files) {
            String path = file.getAbsolutePath();
            BookPageInfo info = new BookPageInfo();
            if (file.isDirectory()) {
                for (File child : BookFileScanner.listBookFiles(file)) {
                    info.addFile(child.getAbsolutePath());
                    // The marks are ORed, so one new child marks the whole folder: children that
                    // are not new, new, not new give marked true.
                    info.marked |= com.baidu.shucheng91.bookshelf.BookshelfManager.isNew(child.getAbsolutePath());
                }
            } else {
                String bookId = com.baidu.shucheng91.bookshelf.BookshelfManager.getBookId(path);
                // The percent is looked up by book id first, then by path. A null or empty id, or
                // an id missing from the map, falls through to the path lookup.
                String percent = TextUtils.isEmpty(bookId) ? null : percents.get(bookId);
                info.lastRead = percent != null ? percent : percents.get(path);
                // flag holds the book id and stays null when there is none.
                info.flag = bookId;
                info.marked = com.baidu.shucheng91.bookshelf.BookshelfManager.isNew(path);
            }
            infos.put(path, info);
        }
        adapter.setBookInfoMap(infos);
    }
}
