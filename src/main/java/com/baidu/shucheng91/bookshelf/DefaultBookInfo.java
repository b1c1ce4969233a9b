package com.baidu.shucheng91.bookshelf;

/**
 * A book the app put on the shelf by itself (table default_book_info of BookShelfDatabase, keyed
 * by book id), with where it was recommended from; title, summary, id and link are the notice
 * shown for it.
 */
public class DefaultBookInfo {
    public String bookId;
    public String recommendationSource;
    public String logId;
    public int position;
    public String path;
    public String name;
    public int type;
    public String title;
    public String summary;
    public int id;
    public String link;
}
