/*
 * Builds a BookItem for a book path by setting its fields through chained setters on a single
 * instance made in the constructor. build returns that same instance.
 */
package com.baidu.shucheng.ui.bookshelf;

/**
 * Builds the BookItem of a book file for BookshelfActions.processBook.
 */
public class BookItemBuilder {
    /**
     * There is one item per builder and build returns it uncopied, so a setter called after build
     * still changes the item already handed out.
     */
    private final BookItem item;

    public BookItemBuilder(String path) {
        item = new BookItem(path);
    }

    /**
     * Every setter writes one field straight onto the item and returns this, so calls can be
     * chained in any order before build.
     */
    public BookItemBuilder setBookName(String bookName) {
        item.bookName = bookName;
        return this;
    }

    public BookItemBuilder setBookId(String bookId) {
        item.bookId = bookId;
        return this;
    }

    public BookItemBuilder setBookType(String bookType) {
        item.bookType = bookType;
        return this;
    }

    public BookItemBuilder setRemoveFile(boolean removeFile) {
        item.removeFile = removeFile;
        return this;
    }

    public BookItemBuilder setOpened(boolean opened) {
        item.opened = opened;
        return this;
    }

    public BookItemBuilder setMoveTarget(String moveTarget) {
        item.moveTarget = moveTarget;
        return this;
    }

    public BookItemBuilder setAddFavorite(boolean addFavorite) {
        item.addFavorite = addFavorite;
        return this;
    }

    public BookItemBuilder setRefresh(boolean refresh) {
        item.refresh = refresh;
        return this;
    }

    /** a file the user picked: it goes onto the shelf before the other steps */
    public BookItemBuilder setImported(boolean imported) {
        item.imported = imported;
        return this;
    }

    /**
     * Calling build more than once returns the same object each time, not a fresh item.
     */
    public BookItem build() {
        return item;
    }
}
