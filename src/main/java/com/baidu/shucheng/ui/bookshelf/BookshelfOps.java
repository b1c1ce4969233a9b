package com.baidu.shucheng.ui.bookshelf;

import java.io.File;

/**
 * Static entry points that forward to ShelfHelper. Where a method makes several calls, they run in
 * the order shown.
 */
public class BookshelfOps {

    public static void importFile(File file, int positionIndex, String tagName) {
        // The record call is bracketed by beginTag and endTag for the same tag.
        ShelfHelper.beginTag(tagName);
        ShelfHelper.record(file, tagName, ShelfHelper.positionLabel(positionIndex));
        ShelfHelper.endTag(tagName);
    }

    public static void importFileAt(File file, int positionIndex) {
        ShelfHelper.beginFile(file);
        ShelfHelper.record(file, ShelfHelper.positionLabel(positionIndex));
    }

    public static void markFile(String filePath, String tagName) {
        // With a known tag, the file is resolved through fileFor; otherwise a File is built
        // directly from the path. Both branches record "0".
        if (ShelfHelper.hasTag(tagName)) {
            File targetFile = ShelfHelper.fileFor(filePath);
            ShelfHelper.record(targetFile, tagName, "0");
        } else {
            ShelfHelper.record(new File(filePath), "0");
        }
    }

    public static void removeItem(String tagName) {
        ShelfHelper.removeTag(tagName);
    }

    public static void resetAll() {
        ShelfHelper.resetAll();
    }

    public static void clearAll() {
        ShelfHelper.clearAll();
    }

    public static void clearSelection() {
        // Selection state is cleared before the selected items.
        ShelfHelper.clearSelectionState();
        ShelfHelper.clearSelectedItems();
    }

    public static void deleteItem(String filePath) {
        ShelfHelper.deleteItem(filePath);
    }

    static void moveItem(String sourcePath, String targetTag) {
        ShelfHelper.moveItem(sourcePath, targetTag);
    }

    public static void refreshAll() {
        ShelfHelper.refreshAll();
    }

    public static void renameItem(String oldFile, String newFileName) {
        ShelfHelper.renameItem(oldFile, newFileName);
    }

    public static void renameItemAndRefresh(String oldFile, String newFileName) {
        // prepareRename runs before renameAndRefresh.
        ShelfHelper.prepareRename();
        ShelfHelper.renameAndRefresh(oldFile, newFileName);
    }

    public static void hideItems() {
        ShelfHelper.hideItems();
    }

    public static void resetStatus() {
        ShelfHelper.resetStatus();
        ShelfHelper.resetPendingStatus();
    }

    public static void prepareEditing() {
        ShelfHelper.prepareEditing();
        ShelfHelper.prepareEditViews();
    }

    public static void finishEditing() {
        ShelfHelper.finishEditing();
        ShelfHelper.finishEditViews();
    }

    public static void toggleMode() {
        ShelfHelper.toggleMode();
    }

    public static void cancelSelection() {
        ShelfHelper.cancelSelection();
    }

    public static void undoAll() {
        ShelfHelper.undoAll();
    }

    public static void copyItem(String sourcePath, String targetFile, String startTime, String endTime) {
        ShelfHelper.copyItem(sourcePath, targetFile, startTime, endTime);
    }

    public static void selectItem(String tagName) {
        // prepareSelect runs before the tag is selected.
        ShelfHelper.prepareSelect();
        ShelfHelper.selectItem(tagName);
    }
}
