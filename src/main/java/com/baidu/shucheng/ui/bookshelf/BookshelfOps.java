package com.baidu.shucheng.ui.bookshelf;

import java.io.File;

/**
 * Static entry points that forward to ShelfHelper. Where a method makes several calls, they run in
 * the order shown.
 */
public class BookshelfOps {

    public static void importFile(File file, int positionIndex, String tagName) {
        // The record call is bracketed by beginTag and endTag for the same tag.
        ShelfHelper.logOnlineBookClick(tagName);
        ShelfHelper.reportBookFile(file, tagName, ShelfHelper.formatPosition(positionIndex));
        ShelfHelper.showNotification(tagName);
    }

    public static void importFileAt(File file, int positionIndex) {
        ShelfHelper.logLocalBookClick(file);
        ShelfHelper.reportLocalBook(file, ShelfHelper.formatPosition(positionIndex));
    }

    public static void markFile(String filePath, String tagName) {
        // With a known tag, the file is resolved through fileFor; otherwise a File is built
        // directly from the path. Both branches record "0".
        if (ShelfHelper.isValidId(tagName)) {
            File targetFile = ShelfHelper.getFileByBookId(tagName);
            ShelfHelper.reportBookFile(targetFile, tagName, "0");
        } else {
            ShelfHelper.reportLocalBook(new File(filePath), "0");
        }
    }

    /** Records a click on an online book of the shelf header. */
    public static void markBookClick(String bookId) {
        ShelfHelper.logOnlineBookClick(bookId);
    }

    public static void removeItem(String tagName) {
        ShelfHelper.reportBookEvent(tagName);
    }

    public static void resetAll() {
        ShelfHelper.reportShelfStats();
    }

    public static void clearAll() {
        ShelfHelper.logExpandMenuClick();
    }

    public static void clearSelection() {
        // Selection state is cleared before the selected items.
        ShelfHelper.logAddBookBtnClick();
        ShelfHelper.logAddBookClick();
    }

    public static void deleteItem(String filePath) {
        ShelfHelper.logStatEvent(filePath);
    }

    static void moveItem(String sourcePath, String targetTag) {
        ShelfHelper.logStatPair(sourcePath, targetTag);
    }

    public static void refreshAll() {
        ShelfHelper.logEditShelf();
    }

    public static void renameItem(String oldFile, String newFileName) {
        ShelfHelper.logStatDetail(oldFile, newFileName);
    }

    public static void renameItemAndRefresh(String oldFile, String newFileName) {
        // prepareRename runs before renameAndRefresh.
        ShelfHelper.logRecommendBookClick();
        ShelfHelper.logRecommendBook(oldFile, newFileName);
    }

    public static void hideItems() {
        ShelfHelper.logTodayLimitedPage();
    }

    public static void resetStatus() {
        ShelfHelper.logShelfPageStart();
        ShelfHelper.logNavShelf();
    }

    public static void prepareEditing() {
        ShelfHelper.logBookstorePageStart();
        ShelfHelper.logNavBookCity();
    }

    public static void finishEditing() {
        ShelfHelper.logUserCenterPageStart();
        ShelfHelper.logNavSelfCenter();
    }

    public static void toggleMode() {
        ShelfHelper.logWifiTransPage();
    }

    public static void cancelSelection() {
        ShelfHelper.logSetCover();
    }

    public static void undoAll() {
        ShelfHelper.logUpdateCover();
    }

    public static void copyItem(String sourcePath, String targetFile, String startTime, String endTime) {
        ShelfHelper.logStatEventDetailed(sourcePath, targetFile, startTime, endTime);
    }

    public static void selectItem(String tagName) {
        // prepareSelect runs before the tag is selected.
        ShelfHelper.logRecommendClick();
        ShelfHelper.logUrlClick(tagName);
    }
}
