/*
 * Deletes empty folders directly under a directory, by default the bookshelf storage directory,
 * and removes their shelf database rows. The app's own directory is listed through
 * StorageFileFilter, so its excluded subfolders are never listed; other directories are listed in
 * full. Only direct children are tested, so a folder that holds only empty folders is kept.
 */
package com.baidu.shucheng.ui.bookshelf;

import com.baidu.shucheng91.bookshelf.BookShelfDatabase;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class EmptyDirCleaner {

    private static FileFilter hiddenFilter = new StorageFileFilter();

    public static boolean cleanEmptyDirs() {
        return cleanEmptyDirsIn(new File(BookshelfDimens.storageDir));
    }

    public static boolean cleanEmptyDirsIn(File file) {
        boolean result = false;
        if (file.isDirectory()) {
            File[] files = listVisibleFiles(file);
            if (files != null) {
                result = deleteEmptyDirs(files);
            }
        }
        return result;
    }

    private static File[] listVisibleFiles(File file) {
        String path = file.getAbsolutePath();
        File[] files;
        if (path.equalsIgnoreCase(StoragePaths.getOrCreateAppDir())) {
            files = file.listFiles(hiddenFilter);
        } else {
            files = file.listFiles();
        }
        return files;
    }

    private static boolean deleteEmptyDirs(File[] files) {
        List<File> emptyDirs = new ArrayList<>();

        for (File f : files) {
            if (f.isDirectory()) {
                String[] children = f.list();
                if (children != null && children.length == 0) {
                    emptyDirs.add(f);
                }
            }
        }

        // 找到空文件夹，删除
        BookShelfDatabase db = new BookShelfDatabase();
        boolean result = false;
        // The result becomes true after the first successful delete, and later results are not
        // recorded; database rows are removed for every empty folder, even when its delete fails.
        for (int i = 0; i < emptyDirs.size(); i++) {
            File f = emptyDirs.get(i);
            if (!result) {
                // 删除文件夹
                result = f.delete();
            } else {
                // 仅删除文件夹
                f.delete();
            }
            db.deleteItem(f.getAbsolutePath());
        }
        return result;
    }
}
