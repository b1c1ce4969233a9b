package com.baidu.shucheng91.bookshelf.model;

import java.io.File;

/**
 * A shelf entry as the sort comparators take it beside plain files: the book file and the folder
 * it is filed under.
 */
public class ShelfItem {
    private final File file;
    private final String parentPath;

    public ShelfItem(File file, String parentPath) {
        this.file = file;
        this.parentPath = parentPath;
    }

    public File getFile() {
        return file;
    }

    public String getParentPath() {
        return parentPath;
    }
}
