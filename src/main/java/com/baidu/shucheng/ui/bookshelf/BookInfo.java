package com.baidu.shucheng.ui.bookshelf;

/**
 * What the shelf grid shows on one cell beside its file (BaseFileAdapter's bookInfoMap, keyed by
 * absolute path): the reading note, the tag key, the new-book mark, the check state and a cover.
 */
public class BookInfo {
    protected String lastRead;
    protected String flag;
    protected boolean marked;
    protected boolean checked;
    protected String coverPath;

    /** the last-read text shown under the cover; empty shows the not-read text */
    public String getLastRead() {
        return lastRead;
    }

    /** key of the tag shown on the cover while BookshelfManager has it flagged */
    public String getFlag() {
        return flag;
    }

    /** true for a book not opened yet */
    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
