package com.baidu.shucheng91.bookshelf;

import java.io.File;

/**
 * One row of the shelf table book_shelf_items (see BookShelfDatabase), plus the details that
 * search fills in from the book file (author, site, introduction).
 */
public class BookInfo {
    /** absolute_path of the row */
    public String path;
    /** the file's name without its folder, filled from the path */
    public String name;
    public String bookId;
    /** last-read time kept in BookshelfManager.pathTimestamps */
    public long timestamp;
    /** create_time column */
    public long createTime;
    /** shelf_order column: lists sort ascending */
    public int shelfOrder;
    /** default_book column: 1 for a book the app put on the shelf itself */
    public int defaultBook;
    /** default_book_type column */
    public String defaultBookType;
    /** 1 when added with a title by addBookWithTitle */
    public int sourceType;
    public String title;
    public String author;
    public String siteId;
    public String introduction;
    public String description;

    public BookInfo(String path) {
        this.path = path;
        if (path != null) {
            this.name = new File(path).getName();
        }
    }
}
