package com.baidu.shucheng91.bookshelf;

import java.io.File;

/**
 * The tag of a shelf cover: the file it shows and its position in the grid.
 */
public class BookFileItem {
    private int position;
    private File file;

    public BookFileItem(int position, File file) {
        this.position = position;
        this.file = file;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
