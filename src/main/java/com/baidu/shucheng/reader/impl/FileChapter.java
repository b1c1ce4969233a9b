/*
 * Wraps one readable file as a BookReader chapter. The constructor takes the file name from the
 * path and a default title from that name minus its extension. getStatus reports the index the
 * caller gave, and getSettings reads the path as a text source from offset zero.
 */
package com.baidu.shucheng.reader.impl;

import android.text.TextUtils;

import com.baidu.shucheng.reader.BookInformation;
import com.baidu.shucheng.reader.BookReader;
import com.baidu.shucheng91.util.files.FileUtils;
import com.nd.android.pandareaderlib.encoding.ContentSource;
import com.nd.android.pandareaderlib.encoding.TextFileSource;

import java.io.File;

public class FileChapter implements BookReader {
    private BookInformation information;
    private int index;
    private String path;
    private String fileName;
    private String title;

    public FileChapter(BookInformation information, int index, String path) {
        this.information = information;
        this.index = index;
        this.path = path;

        fileName = FileUtils.getFileName(path);
        // A title comes from the file name, so "books/ch01.txt" gives "ch01" until setTitle
        // replaces it.
        title = FileUtils.getNameWithoutExtension(fileName);
    }

    @Override
    public int getStatus() {
        // Returns the caller's chapter index unchanged; 0 for single-file books, an archive entry
        // index for rar and zip.
        return index;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isLoaded() {
        // A null or empty path reports false instead of touching the file system; otherwise the
        // file must exist now.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    @Override
    public ContentSource getSettings() {
        return new TextFileSource(path, 0L);
    }

    public String getPath() {
        return path;
    }
}
