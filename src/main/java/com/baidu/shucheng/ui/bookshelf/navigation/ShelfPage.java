package com.baidu.shucheng.ui.bookshelf.navigation;

import com.baidu.shucheng.ui.bookshelf.DragGridView;

import java.io.File;
import java.util.List;

/**
 * A page on the bookshelf stack, either the root shelf or an opened folder.
 *
 * @see ShelfNavigator
 */
public interface ShelfPage {
    /**
     * Its original adapter must be a BaseFileAdapter, because ShelfNavigator casts it to one.
     */
    DragGridView getGridView();

    /**
     * Must return the live list. ShelfNavigator changes it in place when it renames and moves
     * files.
     */
    List<File> getBookFiles();

    boolean isSelectMode();

    void onGridChanged();

    void onEditStart();

    void onEditEnd();

    void onSelectionChanged(boolean removeCache, boolean showOption);

    void updateSelectAllState();

    void refreshGridAfterChange();
}
