/*
 * Static helpers for the bookshelf screen that turn files, book ids and settings into statistics
 * calls on StatHelper, StatsAgent or f.a, all with ApplicationInit.appContext. File reports take
 * folder depth from the path below BookshelfDimens.storageDir and split the name at its last dot.
 * reportShelfStats hands ShelfStatsTask to TaskExecutor, and that task calls back into
 * countShelfItems, countFolders, countUnshelved and getSortValue, so those counts are read off the
 * caller's thread.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.shucheng.analytics.EventTracker;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.setting.SettingPrefs;
import cn.stats.agent.StatsAgent;
import com.baidu.shucheng91.util.StatHelper;

import java.io.File;

import cn.stats.agent.f;

class ShelfHelper {

    /**
     * The event value is built by EventTracker from the book id.
     */
    static void logOnlineBookClick(String bookId) {
        f.a(ApplicationInit.appContext, EventTracker.getOnlineBookClickEvent(bookId));
    }

    /**
     * Depth is measured from storageDir. An empty or null default book type is sent as null with
     * isDefaultBook false, so the receiver never gets an empty string.
     */
    static void reportBookFile(File file, String bookId, String fixedId) {
        int depth = countFolderDepth(file);
        String defaultBookType = getDefaultBookType(bookId);
        boolean isDefaultBook = !TextUtils.isEmpty(defaultBookType);
        StatHelper.trackClickShelf(
                ApplicationInit.appContext,
                bookId,
                null,
                0L,
                null,
                depth,
                fixedId,
                isDefaultBook,
                isDefaultBook ? defaultBookType : null
        );
    }

    static void reportBookEvent(String bookId) {
        // Sends fixed placeholders instead of file data: depth 0, fixedId "00", not a default
        // book.
        StatHelper.trackClickShelf(ApplicationInit.appContext, bookId, null, 0, null, 0, "00", false, null);
    }

    /**
     * Counts separator characters in the parent path after the storageDir prefix. With storageDir
     * /sd/books, /sd/books/a/b/x.txt gives relative path /a/b and depth 2; a file directly in
     * storageDir gives 0, and a null file, a missing parent or a path outside storageDir also
     * gives 0.
     */
    private static int countFolderDepth(File file) {
        int depth = 0;
        if (file != null && file.getParentFile() != null) {
            String parentPath = file.getParentFile().getAbsolutePath();
            if (parentPath.startsWith(BookshelfDimens.storageDir)) {
                String relativePath = parentPath.substring(BookshelfDimens.storageDir.length());
                for (int i = 0; i < relativePath.length(); i++) {
                    if (relativePath.charAt(i) == File.separatorChar) {
                        depth++;
                    }
                }
            }
        }
        return depth;
    }

    /**
     * Turns a zero-based position into a one-based string: 0 becomes "1".
     */
    static String formatPosition(int position) {
        return String.valueOf(position + 1);
    }

    private static String getDefaultBookType(String bookId) {
        return com.baidu.shucheng91.bookshelf.BookshelfManager.getDefaultBookType(bookId);
    }

    /**
     * Takes the text after the last dot: book.tar.txt gives txt; a name without a dot gives an
     * empty string.
     */
    private static String getFileExtension(File file) {
        String extension = "";
        if (file.getName().contains(".")) {
            String[] segments = file.getName().split("\\.");
            if (segments.length >= 1) {
                extension = segments[segments.length - 1];
            }
        }
        return extension;
    }

    static void logLocalBookClick(File file) {
        String extension = getFileExtension(file);
        // Two events per click: a fixed one and one named by the extension, e.g.
        // shelf_book_type_epub, or shelf_book_type_ when there is no dot.
        f.a(ApplicationInit.appContext, "shelf_localbook_click");
        f.a(ApplicationInit.appContext, "shelf_book_type_" + extension);
    }

    /**
     * Local files carry book id "-1" and send the extension, size in bytes, base name and folder
     * depth, never a default-book type.
     */
    static void reportLocalBook(File file, String fixedId) {
        int depth = countFolderDepth(file);
        long size = getFileSize(file);
        Pair<String, String> pair = splitNameAndExtension(file);
        StatHelper.trackClickShelf(ApplicationInit.appContext, "-1", pair.second, size, pair.first, depth, fixedId, false, null);
    }

    /**
     * Splits at the last dot into (base name, extension): a.b.txt gives (a.b, txt), .cfg gives
     * ("", cfg), and a name with no dot gives ("", "").
     */
    private static Pair<String, String> splitNameAndExtension(File file) {
        Pair<String, String> pair;
        String name = file.getName();
        if (name.contains(".")) {
            int index = name.lastIndexOf(".");
            pair = Pair.create(name.substring(0, index), name.substring(index + 1));
        } else {
            pair = Pair.create("", "");
        }
        return pair;
    }

    private static long getFileSize(File file) {
        return file.length();
    }

    /**
     * Null, the empty string and "0" are invalid; any other text, including "00", passes.
     */
    static boolean isValidId(String value) {
        return !TextUtils.isEmpty(value) && !TextUtils.equals("0", value);
    }

    static File getFileByBookId(String bookId) {
        String absPath = com.baidu.shucheng91.bookshelf.BookshelfManager.getPathByBookId(bookId);
        // A null path from the lookup makes the File constructor throw NullPointerException.
        return new File(absPath);
    }

    static void reportShelfStats() {
        // Runs on TaskExecutor so the folder listing and counting in ShelfStatsTask stay off the
        // calling thread.
        TaskExecutor.execute(new ShelfStatsTask());
    }

    static int countShelfItems() {
        return com.baidu.shucheng91.bookshelf.BookshelfManager.countItems();
    }

    /**
     * All entries minus shelf items, folders and one more, floored at zero: countAll 20 with 12
     * items and 3 folders gives 4; countAll 10 with 9 items and 2 folders gives -2, returned as 0.
     */
    static int countUnshelved(int shelfItems, int folders) {
        int unshelved = com.baidu.shucheng91.bookshelf.BookshelfManager.countAll() - shelfItems - folders - 1;
        return unshelved <= 0 ? 0 : unshelved;
    }

    static int countFolders() {
        File[] folders = listFolders();
        // listFiles returns null when storageDir is missing or not a directory; that case counts
        // as 0.
        return folders != null && folders.length > 0 ? folders.length : 0;
    }

    private static File[] listFolders() {
        // Lists only direct children of storageDir; nested folders are not counted.
        return new File(BookshelfDimens.storageDir).listFiles(new BookFolderFilter());
    }

    static String getSortValue() {
        // The sort setting is sent as its decimal text, e.g. 2 becomes "2".
        return String.valueOf(SettingPrefs.getSort());
    }

    static void logExpandMenuClick() {
        StatHelper.trackClick(ApplicationInit.appContext, "clickShelfExpandSettingMenu", "shelf", "button");
    }

    static void logAddBookClick() {
        StatHelper.trackClick(ApplicationInit.appContext, "clickShelfAddBook", "shelf", "button");
    }

    static void logStatEvent(String event) {
        StatsAgent.onEvent(ApplicationInit.appContext, event);
    }

    static void logStatPair(String event, String label) {
        StatHelper.trackView(ApplicationInit.appContext, event, label);
    }

    static void logEditShelf() {
        StatHelper.trackView(ApplicationInit.appContext, "editShelf", null);
    }

    static void logStatDetail(String event, String label) {
        StatHelper.trackView(ApplicationInit.appContext, event, label);
    }

    static void logAddBookBtnClick() {
        f.a(ApplicationInit.appContext, "shelf_addBookBtn_click");
    }

    static void logRecommendBookClick() {
        f.a(ApplicationInit.appContext, "shelf_recommend_book_click");
    }

    static void logRecommendBook(String bookId, String position) {
        // The book id fills two arguments and the position is passed as text, for example a string
        // from formatPosition.
        StatHelper.trackClickRecommend(ApplicationInit.appContext, "524", position, "book", bookId, bookId, null);
    }

    static void logRecommendClick() {
        f.a(ApplicationInit.appContext, "shelf_recommend_click");
    }

    static void logUrlClick(String url) {
        StatHelper.trackClickRecommend(ApplicationInit.appContext, "526", null, "url", null, null, url);
    }

    static void logTodayLimitedPage() {
        StatHelper.trackView(ApplicationInit.appContext, "todayLimitedPage", null);
    }

    static void logShelfPageStart() {
        f.a(ApplicationInit.appContext, "shelf_pageStart");
    }

    static void logNavShelf() {
        StatHelper.trackClick(ApplicationInit.appContext, "clickShelfNav", "navBar", "button");
    }

    static void logBookstorePageStart() {
        f.a(ApplicationInit.appContext, "bookstore_pageStart");
    }

    static void logNavBookCity() {
        StatHelper.trackClick(ApplicationInit.appContext, "clickBookCityNav", "navBar", "button");
    }

    static void logUserCenterPageStart() {
        f.a(ApplicationInit.appContext, "userCenter_pageStart");
    }

    static void logNavSelfCenter() {
        StatHelper.trackClick(ApplicationInit.appContext, "clickSelfCenterNav", "navBar", "button");
    }

    static void logWifiTransPage() {
        StatHelper.trackView(ApplicationInit.appContext, "wifiTransFloatPage", null);
    }

    static void logStatEventDetailed(String category, String action, String label, String value) {
        // trackClick takes the action first and the category second, the same order as calls such
        // as ("clickShelfNav", "navBar", "button").
        StatHelper.trackClick(ApplicationInit.appContext, action, category, label);
    }

    static void showNotification(String bookId) {
        // The notification work runs as ShowNotificationTask on TaskExecutor, not on the caller's
        // thread.
        TaskExecutor.execute(new ShowNotificationTask(bookId));
    }

    static void logSetCover() {
        StatHelper.trackView(ApplicationInit.appContext, "setCover", null);
    }

    static void logUpdateCover() {
        StatHelper.trackClick(ApplicationInit.appContext, "updateCover", "setCover", "button");
    }
}
