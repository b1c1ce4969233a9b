/*
 * Static entry points that forward shelf click, navigation and stat reports to ShelfHelper. Some
 * user actions send two helper calls in a fixed order. Click reports turn the grid position index
 * into a string through formatPosition before passing it on; the path-based report sends "0"
 * instead.
 */
package com.baidu.shucheng.ui.bookshelf;

import java.io.File;

public class BookshelfOps {

    /**
     * Logs the click, reports the file with its position string, and then shows a notification for
     * the id, in that order.
     */
    public static void reportOnlineBookClick(File file, int positionIndex, String bookId) {
        ShelfHelper.logOnlineBookClick(bookId);
        ShelfHelper.reportBookFile(file, bookId, ShelfHelper.formatPosition(positionIndex));
        ShelfHelper.showNotification(bookId);
    }

    /**
     * Takes no book id: it logs by file and reports the file with its position string.
     */
    public static void reportLocalBookClick(File file, int positionIndex) {
        ShelfHelper.logLocalBookClick(file);
        ShelfHelper.reportLocalBook(file, ShelfHelper.formatPosition(positionIndex));
    }

    public static void reportBookClick(String filePath, String bookId) {
        // With a valid book id, the file is resolved through getFileByBookId; otherwise a File is
        // built directly from the path. Both branches record "0".
        if (ShelfHelper.isValidId(bookId)) {
            File targetFile = ShelfHelper.getFileByBookId(bookId);
            ShelfHelper.reportBookFile(targetFile, bookId, "0");
        } else {
            ShelfHelper.reportLocalBook(new File(filePath), "0");
        }
    }

    /** Records a click on an online book of the shelf header. */
    public static void markBookClick(String bookId) {
        ShelfHelper.logOnlineBookClick(bookId);
    }

    public static void reportBookEvent(String bookId) {
        ShelfHelper.reportBookEvent(bookId);
    }

    public static void reportShelfStats() {
        ShelfHelper.reportShelfStats();
    }

    public static void logExpandMenuClick() {
        ShelfHelper.logExpandMenuClick();
    }

    public static void logAddBookClick() {
        // A single add-book tap sends two records: the button click first, then the add-book
        // click.
        ShelfHelper.logAddBookBtnClick();
        ShelfHelper.logAddBookClick();
    }

    public static void logStatEvent(String event) {
        ShelfHelper.logStatEvent(event);
    }

    /**
     * Package-private, unlike its neighbours, so only classes in this package can log a label pair
     * this way.
     */
    static void logStatPair(String event, String label) {
        ShelfHelper.logStatPair(event, label);
    }

    public static void logEditShelf() {
        ShelfHelper.logEditShelf();
    }

    public static void logStatDetail(String event, String label) {
        ShelfHelper.logStatDetail(event, label);
    }

    public static void logRecommendBook(String bookId, String position) {
        // Logs the generic recommend click before the record that carries the id and position.
        ShelfHelper.logRecommendBookClick();
        ShelfHelper.logRecommendBook(bookId, position);
    }

    public static void logTodayLimitedPage() {
        ShelfHelper.logTodayLimitedPage();
    }

    public static void logShelfNav() {
        // Each navigation method first calls the page-start logger for its target, then the
        // matching nav logger.
        ShelfHelper.logShelfPageStart();
        ShelfHelper.logNavShelf();
    }

    public static void logBookstoreNav() {
        ShelfHelper.logBookstorePageStart();
        ShelfHelper.logNavBookCity();
    }

    public static void logUserCenterNav() {
        ShelfHelper.logUserCenterPageStart();
        ShelfHelper.logNavSelfCenter();
    }

    public static void logWifiTransPage() {
        ShelfHelper.logWifiTransPage();
    }

    public static void logSetCover() {
        ShelfHelper.logSetCover();
    }

    public static void logUpdateCover() {
        ShelfHelper.logUpdateCover();
    }

    public static void logStatEventDetailed(String category, String action, String label, String value) {
        ShelfHelper.logStatEventDetailed(category, action, label, value);
    }

    public static void logRecommendUrlClick(String url) {
        // Logs a generic recommend click, then the clicked URL.
        ShelfHelper.logRecommendClick();
        ShelfHelper.logUrlClick(url);
    }
}
