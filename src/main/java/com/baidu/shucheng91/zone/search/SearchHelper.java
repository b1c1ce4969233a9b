/*
 * Static helpers for the search screen: they wrap SearchHistoryDb to save, list and clear past
 * keywords, turn string arrays into KeywordItem lists, and open SearchActivity with a 500 ms guard
 * against repeated taps. They also cache the server's search filter bean in shared preferences for
 * one day and build a path-to-BookInfo map of bookshelf books. Each history helper opens a fresh
 * database, does one operation and closes it, logging rather than throwing on failure. The
 * bookshelf helpers walk the shelf's files and folders, load their records from the bookshelf
 * database by path, then add author details read from NDL or EPUB files.
 */
package com.baidu.shucheng91.zone.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.netprotocol.NdlFile;
import com.baidu.netprotocol.SearchFilterBean;
import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.epub.EpubBook;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.bookshelf.BookInfo;
import com.baidu.shucheng91.bookshelf.BookShelfDatabase;
import com.baidu.shucheng91.zone.SearchActivity;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchHelper {

    /**
     * Time of the last accepted openSearchActivity call; being static, the guard spans all
     * callers, and its start value of 0 lets the first call through.
     */
    private static long lastClickTime;
    //缓存失效时间设置为1天
    private static final long cacheValidMillis = TimeUnit.DAYS.toMillis(1);

    /**
     * Failures are only logged, so a caller cannot tell whether the keyword was stored.
     */
    public static void saveSearchHistory(String content) {
        SearchHistoryDb database = null;
        try {
            database = new SearchHistoryDb();
            database.openDatabase();
            database.saveKeyword(content);
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (database != null) {
                database.closeDatabase();
            }
        }
    }

    public static void clearSearchHistory() {
        SearchHistoryDb database = null;
        try {
            database = new SearchHistoryDb();
            database.openDatabase();
            database.deleteAllHistory();
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (database != null) {
                database.closeDatabase();
            }
        }
    }

    /**
     * Returns null when opening or querying fails, otherwise the array from queryHistory.
     */
    public static String[] loadSearchHistory(String keyword) {
        SearchHistoryDb database = null;
        String[] results = null;
        try {
            database = new SearchHistoryDb();
            database.openDatabase();
            results = database.queryHistory(keyword);
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (database != null) {
                database.closeDatabase();
            }
        }
        return results;
    }

    /**
     * Returns null, not an empty list, for a null or empty array; each string becomes one item
     * tagged with source.
     */
    public static ArrayList<KeywordItem> toKeywordItems(int source, String[] result) {
        ArrayList<KeywordItem> netKeywordList = null;
        if (result != null && result.length > 0) {
            int count = result.length;
            netKeywordList = new ArrayList<KeywordItem>(count);
            for (int i = 0; i < count; i++) {
                netKeywordList.add(new KeywordItem(source, result[i]));
            }
        }
        return netKeywordList;
    }

    public static KeywordItem createEmptyItem() {
        return new KeywordItem(0, "");
    }

    /**
     * A null list becomes a new empty list, so the result is never null; the placeholder item
     * (source 0, empty text) is added only when appended is true.
     */
    public static ArrayList<KeywordItem> appendEmptyItem(ArrayList<KeywordItem> list, boolean appended) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (appended) {
            list.add(createEmptyItem());
        }
        return list;
    }

    /**
     * 启动搜索activity
     *
     * @param activity 当前进入搜索的activity
     * @param bundle 启动搜索时携带的信息
     *
     **/
    public static void openSearchActivity(Activity activity, Bundle bundle) {
        // Example: a tap at t opens the screen, a tap at t+300 ms is ignored, and a tap at t+600
        // ms opens it again; the time is recorded even when activity is null.
        long thisClickTime = System.currentTimeMillis();
        long diff = thisClickTime - lastClickTime;
        if (diff > 500) {
            lastClickTime = thisClickTime;
            if (activity != null) {
                Intent intent = new Intent(activity, SearchActivity.class);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 在search_shared_pref_name对应的文件中 保存
     * search_filter_bean and request_time
     *
     * @param searchFilterBean the object which described the filter.
     * @param requestTime the current time when request data from server.
     **/
    public static void saveSearchFilter(SearchFilterBean searchFilterBean, long requestTime) {
        // The bean is Java-serialized, Base64-encoded into a string and stored next to the request
        // time, which loadSearchFilter uses to judge freshness.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("search_shared_pref_name", Context.MODE_APPEND);
            SharedPreferences.Editor edit = preferences.edit();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(searchFilterBean);
            String filterStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            edit.putString("search_filter_bean", filterStr);
            edit.putLong("request_time", requestTime);
            edit.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在search_shared_pref_name对应的文件中
     * 读取 search_filter_bean  if the data saved is valid
     *
     * @return if the data exists and valid, return the data,
     *         otherwise return null
     **/
    public static SearchFilterBean loadSearchFilter() {
        SearchFilterBean sfb = null;
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("search_shared_pref_name", Context.MODE_APPEND);
        long requestTime = preferences.getLong("request_time", 0);
        // Absolute difference, so a stored time up to one day in the future also counts as fresh;
        // a missing request_time reads as 0 and counts as expired.
        long absDiff = Math.abs(requestTime - System.currentTimeMillis());
        if (absDiff > cacheValidMillis) {
            // 数据已经无效了，返回null
        } else {
            String serverData = preferences.getString("search_filter_bean", null);
            if (serverData == null) {
                // 数据不存在
            } else {
                // Reverses saveSearchFilter; any read or class error leaves sfb null.
                ByteArrayInputStream buffer = new ByteArrayInputStream(Base64.decode(serverData.getBytes(), Base64.DEFAULT));
                try {
                    ObjectInputStream inputStream = new ObjectInputStream(buffer);
                    sfb = (SearchFilterBean) inputStream.readObject();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        buffer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return sfb;
    }

    /**
     * Fills bookInfos in place with one entry per bookshelf book path; when loading yields null,
     * the map is left unchanged.
     */
    public static void fillBookInfos(HashMap<String, BookInfo> bookInfos) {
        List<BookInfo> bookList = loadBookshelfBooks();
        if (bookList != null) {
            fillBookDetails(bookList, bookInfos);
        }
    }

    /**
     * Details are added only for books with a non-empty name: NDL files give author, site id and
     * introduction, while for EPUB files the author field takes the value of getName(). Entries
     * without a path are skipped, and a later book with the same path replaces the earlier one.
     */
    private static void fillBookDetails(List<BookInfo> bookList, HashMap<String, BookInfo> bookInfos) {
        for (int i = 0, size = bookList.size(); i < size; i++) {
            BookInfo bookInfo = bookList.get(i);
            if (bookInfo == null) {
                continue;
            }
            String key = bookInfo.path;
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (!TextUtils.isEmpty(bookInfo.name) && NdlBookCache.isNdlFile(key)) {
                NdlFile parseBookInfo = NdlBookCache.getNdlFile(key);
                if (parseBookInfo != null) {
                    bookInfo.author = parseBookInfo.getAuthor();
                    bookInfo.siteId = parseBookInfo.getSiteID();
                    bookInfo.introduction = parseBookInfo.getIntroduction();
                }
            } else if (!TextUtils.isEmpty(bookInfo.name) && NdlBookCache.isEpubFile(key)) {
                EpubBook parseBookInfo = EpubBook.getBook(key);
                if (parseBookInfo != null) {
                    bookInfo.author = parseBookInfo.getName();
                }
            }
            if (!TextUtils.isEmpty(key)) {
                bookInfos.put(key, bookInfo);
            }
        }
    }

    /**
     * Collects every file path under the shelf's entries, descending into folders, then fetches
     * the matching records from BookShelfDatabase in one lookup.
     */
    public static List<BookInfo> loadBookshelfBooks() {
        final List<String> files = new ArrayList<>();
        collectBookPaths(files, BookshelfManager.getInstance().getFileList());
        return new BookShelfDatabase().findItemsByPaths(files);
    }

    private static void collectBookPaths(List<String> path, List<File> fileList) {
        if (fileList == null)
            return;
        // Iterates over a copy, so the loop does not depend on the given list staying unchanged.
        final List<File> files = new ArrayList<>(fileList);
        for (int i = 0, size = files.size(); i < size; i++) {
            File file = files.get(i);
            if (file == null) {
                continue;
            }
            if (file.isDirectory()) {
                // Folders are expanded through BookFileScanner.listFiles and walked recursively; a
                // null listing ends that branch.
                collectBookPaths(path, BookFileScanner.listFiles(file));
            } else {
                String key = file.getAbsolutePath();
                if (!TextUtils.isEmpty(key)) {
                    path.add(key);
                }
            }
        }
    }
}
