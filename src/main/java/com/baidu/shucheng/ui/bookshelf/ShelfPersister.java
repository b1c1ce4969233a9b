package com.baidu.shucheng.ui.bookshelf;

import com.baidu.shucheng91.common.database.ChapterDatabase;
import com.baidu.shucheng91.favorite.BookMarkDao;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;

import java.util.List;

/**
 * Leaves the shelf's state behind when the shelf screen goes: the databases that file renames and
 * moves update (the shelf controller's selected objects) are closed and dropped, so the next shelf
 * screen opens its own.
 */
public class ShelfPersister {

    public static void save(BookshelfManager controller) {
        if (controller == null) {
            return;
        }
        List<Object> databases = controller.getDatabases();
        for (Object database : databases) {
            if (database instanceof ReadingRecordDatabase) {
                ((ReadingRecordDatabase) database).closeDatabase();
            } else if (database instanceof BookMarkDao) {
                ((BookMarkDao) database).close();
            } else if (database instanceof ChapterDatabase) {
                ((ChapterDatabase) database).close();
            }
        }
        databases.clear();
    }
}
