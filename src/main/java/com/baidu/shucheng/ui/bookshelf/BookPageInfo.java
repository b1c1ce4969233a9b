package com.baidu.shucheng.ui.bookshelf;

import java.util.ArrayList;
import java.util.List;

/**
 * A shelf cell's info, for a folder with the paths of the books in it (its cover shows them).
 */
public class BookPageInfo extends BookInfo {
    private final List<String> childPaths = new ArrayList<String>();

    public List<String> getChildPaths() {
        return childPaths;
    }

    /** the children, as the folder cover draws them */
    public List<String> getFilesPathList() {
        return childPaths;
    }

    /** a book moved into a new folder */
    public void addBook(String path) {
        childPaths.add(path);
    }

    /** a book dropped on an existing folder */
    public void addFile(String path) {
        childPaths.add(path);
    }
}
