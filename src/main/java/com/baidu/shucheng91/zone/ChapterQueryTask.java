/*
 * Background job that checks shelved books for chapter updates. It joins all shelf book ids into a
 * comma list for the remote query, and reads reading history into a map of bookId to
 * ChapterUpdateInfo (name and file path) plus a quoted id list for the local query. It then calls
 * the owner's queryLocalChapters, fetchRemoteUpdates and mergeChapterUpdates in that order. It
 * ends by reporting to the callback or, with no callback, by posting message 102 to the bookshelf
 * handler.
 */
package com.baidu.shucheng91.zone;

import android.database.Cursor;

import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

class ChapterQueryTask implements Runnable {
    final ChapterUpdateManager owner;
    /**
     * Passed unchanged to fetchRemoteUpdates, which hands it to the download request.
     */
    final int mode;
    /**
     * May be null; run() then notifies the bookshelf handler instead.
     */
    final ChapterUpdateCallback callback;
    
    ChapterQueryTask(ChapterUpdateManager owner, int mode, ChapterUpdateCallback callback) {
        this.owner = owner;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap<String, ChapterUpdateInfo> mapQueries = null;// 保存所查询id信息的映射，用于保存查询后的返回结果
        StringBuffer strBufferId = new StringBuffer();
        StringBuffer strBufSelectionIds = null;
        Collection<String> bidsCollection = com.baidu.shucheng91.bookshelf.BookshelfManager
                .getAllBookIds();
        ArrayList<ChapterUpdateInfo> resultsChapterRemote = new ArrayList<ChapterUpdateInfo>();
        String remoteBookIds = null;
        String localBookIds = null;
        // With an empty shelf nothing is queried: remoteBookIds stays null and the result list
        // stays empty but non-null, so a callback gets onSuccess and without one message 102 is
        // still sent.
        if (bidsCollection != null && !bidsCollection.isEmpty()) {
            for (String bookId : bidsCollection) {
                strBufferId.append(bookId).append(",");
            }
            // Drops the trailing comma, e.g. ids 7 and 9 give "7,9," and then "7,9".
            strBufferId.deleteCharAt(strBufferId.length() - 1);
            ReadingRecordDatabase database = new ReadingRecordDatabase();
            Cursor cursor = null;
            try {
                database.openDatabase();
                // In the rows read here, column 11 holds the book id and column 14 the file name.
                cursor = database.queryRecentBooks(null);
                if (cursor != null) {
                    int count = cursor.getCount();
                    if(count>0) {

                        mapQueries = new HashMap<String, ChapterUpdateInfo>();
                        strBufSelectionIds = new StringBuffer();

                        // The first row is read before the loop so commas go only between entries,
                        // e.g. ids 7 and 9 give "'7','9'".
                        cursor.moveToFirst();
                        String bookId = cursor.getString(11);
                        strBufSelectionIds.append("'").append(bookId).append("'");
                        String fileName = cursor.getString(14);
                        String bookName = CommonUtils.getBookNameFromUrl(fileName);
                        ChapterUpdateInfo info = new ChapterUpdateInfo(owner, bookId, 0,
                                null, false, bookName, fileName);
                        // A repeated bookId replaces the earlier map entry but still appears twice
                        // in the selection list.
                        mapQueries.put(bookId, info);
                        cursor.moveToNext();
                        for (int i = 1; i < count; i++) {
                            bookId = cursor.getString(11);
                            strBufSelectionIds.append(",");
                            strBufSelectionIds.append("'").append(bookId).append("'");
                            fileName = cursor.getString(14);
                            bookName = CommonUtils.getBookNameFromUrl(fileName);
                            info = new ChapterUpdateInfo(owner, bookId, 0, null,
                                    false, bookName, fileName);
                            mapQueries.put(bookId, info);
                            cursor.moveToNext();
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading keeps whatever map and id list were built so far.
                Logger.logException(e);
            } finally {
                // Closing the cursor has its own try so that closeDatabase below still runs if
                // close throws.
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }catch (Exception e){
                    Logger.logException(e);
                }
                database.closeDatabase();
            }
            if (strBufferId != null) {
                remoteBookIds = strBufferId.toString();
            }
            // Stays null when history has no rows; queryLocalChapters then receives null.
            if (strBufSelectionIds != null) {
                localBookIds = strBufSelectionIds.toString();
            }
            // 查询本地章节信息
            ArrayList<ChapterUpdateInfo> chapterLocal = owner.queryLocalChapters(localBookIds);
            // 查询远端章节信息
            resultsChapterRemote = owner.fetchRemoteUpdates(remoteBookIds,
                        mode);
            // 更新本地章节信息
            owner.mergeChapterUpdates(mapQueries,
                    resultsChapterRemote, chapterLocal);
        }
        
        if (callback != null) {
            // Failure is reported only when a remote query was made and returned null;
            // fetchRemoteUpdates also returns null for a reply with no chapter items, so that case
            // reaches onFailure as well.
            if (resultsChapterRemote == null && remoteBookIds != null) {
                callback.onFailure();
            } else {
                callback.onSuccess();
            }
        } else {
            // 无回调时发消息通知书架刷新
            if (resultsChapterRemote != null && BookshelfManager.getInstance()
                    .getHandler() != null) {
                BookshelfManager.getInstance()
                        .getHandler()
                        .sendEmptyMessage(102);
            }
        }
    }
}
