/*
 * Two shelf states; isEditing treats null as not editing.
 */
package com.baidu.shucheng.ui.bookshelf;

public enum BookshelfMode {
    NORMAL,
    EDITING;

    public static boolean isEditing(BookshelfMode mode) {
        return EDITING == mode;
    }
}
