package com.baidu.shucheng.ui.bookshelf;

/**
 * A book that has just been downloaded, bought, opened or imported, and what
 * BookshelfActions.processBook is to do about it on the shelf. Made by BookItemBuilder.
 */
public class BookItem {
    String path;
    String bookName;
    String bookId;
    String bookType;
    boolean removeFile;
    boolean opened;
    String moveTarget;
    boolean addFavorite;
    boolean refresh;
    boolean needSync;
    boolean hidden;
    boolean imported;

    BookItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookId() {
        return bookId;
    }

    /** the shelf's book type; empty leaves the type and marks the book new unless opened */
    public String getBookType() {
        return bookType;
    }

    /** the old entry of this file leaves the shelf list first (a file written anew) */
    public boolean shouldRemoveFile() {
        return removeFile;
    }

    public boolean isOpened() {
        return opened;
    }

    /** the book's statistics tag moves to getMoveTarget */
    public boolean shouldMove() {
        return moveTarget != null;
    }

    public String getMoveTarget() {
        return moveTarget;
    }

    /** an online book also goes into the account's favourites (when logged in) */
    public boolean shouldAddFavorite() {
        return addFavorite;
    }

    /** the shelf reloads afterwards (message 101) */
    public boolean shouldRefresh() {
        return refresh;
    }

    /** a book that is not on the shelf stays off it: the shelf is not reloaded to show it */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean needsSync() {
        return needSync;
    }

    public void setNeedSync(boolean needSync) {
        this.needSync = needSync;
    }
}
