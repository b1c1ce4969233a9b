package com.baidu.shucheng91.common;

/**
 * One book of a batch purchase result: its id and name, the download url of the whole book
 * (fileKey) and of its first part (info).
 */
public class ResultItem {
    public final String bookId;
    public final String bookName;
    public final String fileKey;
    public final String info;

    public ResultItem(String bookId, String bookName, String fileKey, String info) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.fileKey = fileKey;
        this.info = info;
    }
}
