/*
 * Runs the chapter-update check for shelved books. checkUpdates starts a ChapterQueryTask on a new
 * thread, which calls back into queryLocalChapters for stored records, fetchRemoteUpdates for the
 * parsed server reply, and mergeChapterUpdates. The merge writes each newer remote state through
 * saveChapterUpdate into NdlDatabase and reading history. The class keeps no fields; each method
 * opens and closes its own database handles.
 */
package com.baidu.shucheng91.zone;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netprotocol.NdChapterUpdateData;
import com.baidu.netprotocol.NdChapterUpdateData.ChapterInfo;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.bookread.ndlcache.BookUpdateInfo;
import com.baidu.shucheng91.bookread.ndlcache.NdlDatabase;
import com.baidu.shucheng91.download.DownloadFactory;
import com.baidu.shucheng91.download.DownloadRequest;
import com.baidu.shucheng91.download.HttpMethod;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.upload.FormPart;
import com.baidu.shucheng91.upload.MultipartBuilder;
import com.nd.android.pandareaderlib.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ChapterUpdateManager {
    
    public ChapterUpdateManager() {}
    
    /**
     * Returns at once; the outcome arrives later on the worker thread.
     */
    public void checkUpdates(ChapterUpdateCallback callback, int mode) {
        new Thread(new ChapterQueryTask(this, mode, callback)).start();
    }
    
    public void checkUpdates(ChapterUpdateCallback callback) {
        // Uses mode -1 when the caller gives none.
        checkUpdates(callback, -1);
    }
    
    /**
     * bookIds is the quoted, comma-joined list from ChapterQueryTask, or null when history was
     * empty. Returns null both when there are no rows and on any error, and mergeChapterUpdates
     * treats both cases as no stored records.
     */
    ArrayList<ChapterUpdateInfo> queryLocalChapters(
            String bookIds) {
        ArrayList<ChapterUpdateInfo> list = null;
        NdlDatabase database = new NdlDatabase();
        Cursor cursor = null;
        try {
            database.open();
            cursor = database.queryChapters(bookIds);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    list = new ArrayList<ChapterUpdateInfo>();
                    cursor.moveToFirst();
                    // Columns read: 1 bookId, 2 book name, 4 time, 5 link, and the ints at 7 and
                    // 8.
                    for (int i = 0; i < count; i ++) {
                        String bookId = cursor.getString(1);
                        long time = cursor.getLong(4);
                        String bookName = cursor.getString(2);
                        String href = cursor.getString(5);
                        int chapterCount = cursor.getInt(7);
                        int percent = cursor.getInt(8);
                        // chapterNum is column 7 minus column 8, e.g. 120 and 20 give 100; the
                        // merge later subtracts this from the remote chapter count.
                        list.add(new ChapterUpdateInfo(this,
                                bookId,
                                time,
                                null,
                                false,
                                bookName,
                                href,
                                chapterCount - percent));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            // On error, rows already collected are discarded.
            list = null;
            Logger.logException(e);
        } finally {
            // The cursor is closed before the database that produced it.
            database.closeCursor(cursor);
            database.close();
        }
        return list;
    }
    
    /**
     * ids is the comma-joined shelf id list. Returns null for empty ids, an empty URL, an empty
     * download, a non-zero response code, unparsed data or an empty chapter list; otherwise it
     * returns one entry per item whose status is non-zero.
     */
    ArrayList<ChapterUpdateInfo> fetchRemoteUpdates(String ids, int mode) {
        if (TextUtils.isEmpty(ids)) {
            return null;
        }
        String url = UrlBuilder.getTicketUrl(ids);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        byte[] body = null;
        try {
            // If building the body fails, the request is still sent, with no body and no multipart
            // headers.
            body = MultipartBuilder.buildMultipartBody(new FormPart("bookids", ids));//拼装网络请求的参数,包括bookids属性
        } catch (Exception e) {
            Logger.logError(e);
        }
        DownloadRequest request = DownloadFactory.createRequest(HttpMethod.post);//设置网络请求方式为post提交
        if (body != null) {
            request.setData(body);//设置网络请求的参数
            request.setHeaders(MultipartBuilder.getHeaders());//设置请求的头部
        }
        byte[] data = request.download(url, mode);//下载数据
        if (data != null && data.length > 0) {
            BdwxResponse response = new BdwxResponse(data);
            if (response != null && response.getCode() == 0) {//0为正常状态
                NdChapterUpdateData chapterUpdateData = NdChapterUpdateData
                        .getIns(response.getResult()); //解析返回的更新章节数据
                if (chapterUpdateData != null) {//返回的数据不为空
                    List<ChapterInfo> list = chapterUpdateData.getPandaChapterInfoList();//开始拼装列表
                    if (list != null && !list.isEmpty()) {
                        ArrayList<ChapterUpdateInfo> listResult = new ArrayList<ChapterUpdateInfo>(list.size());
                    	
                        BookshelfManager manager = BookshelfManager.getInstance();
                        // Flags are cleared, then set from the reply's items, including the
                        // status-0 items skipped below.
                        manager.clearFlags();
                        for (ChapterInfo info : list) {
                            manager.setFlag(info.getBookID(), info.isFreeStatus());
                            // Status-0 items are left out of the result, so the merge never saves
                            // them.
                            if (info == null || info.getStatus() == 0) {
                                continue;
                            }
                            boolean isFull = info.isFull();
                            int chapterNum = info.getChapterNum();
                            long updateTime = 0L;
                            try {
                                // Slashes become dashes so a yyyy/MM/dd value fits the pattern.
                                // The time is parsed in the device's default zone and divided down
                                // to seconds; any exception, including a null time string, leaves
                                // it at 0.
                                updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                                        Locale.getDefault()).parse(
                                        info.getLastUpdateTime().replace('/', '-')).getTime() / 1000L;
                            } catch(Exception e) {
                                Logger.logError(e);
                            }
                            ChapterUpdateInfo updateInfo = new ChapterUpdateInfo(
                                    this,
                                    info.getBookID(),
                                    updateTime,
                                    info.getLastChapterName(),
                                    isFull,
                                    chapterNum);
                            // Set after construction because the constructor used has no bookName
                            // or href parameter.
                            updateInfo.href = info.getHref();
                            updateInfo.bookName = info.getBookName();
                            listResult.add(updateInfo);
                        }
                        return listResult;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * With no stored records, every remote entry is saved, taking name and link from the history
     * map (empty strings when absent). Otherwise both lists are sorted by bookId and walked
     * together: a shared id is saved only if the remote time is later, and a remote-only id only
     * if the history map knows it. Sorting reorders the caller's lists.
     */
    final void mergeChapterUpdates(HashMap<String, ChapterUpdateInfo> mapQuery, ArrayList<ChapterUpdateInfo> remoteUpdates, ArrayList<ChapterUpdateInfo> localChapters) {
        // With no remote updates nothing is written and stored records stay as they are.
        if (remoteUpdates == null || remoteUpdates.size() <= 0) {
            return;
        }
        // 今日零点
        long todayTime = NdlBookCache.getTodayStartSeconds();
        if (localChapters == null || localChapters.size() <= 0) {
            // 如果本地记录为空，直接保存记录
            ChapterUpdateInfo updateInfo = null;
            for (int i = 0; i < remoteUpdates.size(); i ++) {
                ChapterUpdateInfo anInfo = remoteUpdates.get(i);
                if (mapQuery != null) {
                    updateInfo = mapQuery.get(anInfo.bookId);
                }
                String bookName = updateInfo != null ? updateInfo.bookName : "";
                String href = updateInfo != null ? updateInfo.href : "";
                boolean isToday = anInfo.updateTime >= todayTime;
                saveChapterUpdate(
                    bookName,
                    anInfo.bookId,
                    href,
                    isToday,
                    anInfo.chapterNum,
                    0,
                    anInfo.updateTime,
                    anInfo.chapterName,
                    true);
            }
        } else {
            ChapterIdComparator comparator = new ChapterIdComparator(this);
            // The walk needs both lists sorted. Example: local [a, c], remote [a, b, c]. Remote a
            // matches local a and the local index moves to c. Remote b sorts before c, so result >
            // 0 and b is saved from the history map. Remote c matches local c.
            Collections.sort(localChapters, comparator);
            Collections.sort(remoteUpdates, comparator);
            int local = 0;
            int nLocal = localChapters.size();
            for (int remote = 0, nRemote = remoteUpdates.size(); remote < nRemote; remote ++) {
                ChapterUpdateInfo remoteInfo = remoteUpdates.get(remote);
                // Local books with no remote update (ids that sort first) are passed over.
                while (local < nLocal && localChapters.get(local).bookId.compareTo(remoteInfo.bookId) < 0) {
                    local ++;
                }
                if (local < nLocal) {
                    // 排序合并列表
                    ChapterUpdateInfo localInfo = localChapters.get(local);
                    int result = localInfo.bookId.compareTo(remoteInfo.bookId);
                    if (result == 0) {
                        // When the remote time is equal or older, nothing is saved for that book.
                        if (localInfo.updateTime < remoteInfo.updateTime) {
                            // A stored count of 0 gives 0 new chapters; otherwise, e.g. remote 130
                            // minus stored 100 gives 30.
                            int newChapterCount = localInfo.chapterNum == 0 ? 0
                                    : remoteInfo.chapterNum
                                            - localInfo.chapterNum;
                            // A record the catalogue wrote has no link: the history's readonline url stands in
                            ChapterUpdateInfo history = TextUtils.isEmpty(localInfo.href) ? mapQuery.get(localInfo.bookId) : null;
                            // isToday is passed as true here without comparing to todayTime.
                            saveChapterUpdate(localInfo.bookName,
                                    localInfo.bookId, history != null ? history.href : localInfo.href, true,
                                    remoteInfo.chapterNum, newChapterCount,
                                    remoteInfo.updateTime,
                                    remoteInfo.chapterName, true);
                        }
                        // The local index moves forward on equal ids.
                        local ++;
                    }
                    // result > 0 means no stored record has this remote id.
                    if (result > 0) {
                        ChapterUpdateInfo updateInfo = mapQuery.get(remoteInfo.bookId);
                        if (updateInfo != null) {
                            boolean isToday = remoteInfo.updateTime >= todayTime;
                            saveChapterUpdate(updateInfo.bookName,
                                    updateInfo.bookId, updateInfo.href,
                                    isToday, remoteInfo.chapterNum,
                                    0, remoteInfo.updateTime,
                                    remoteInfo.chapterName, true);
                        }
                    }
                } else {
                    // 本地列表遍历完成的条件下，思路如同本地列表为空的情况
                    ChapterUpdateInfo updateInfo = mapQuery.get(remoteInfo.bookId);
                    if (updateInfo != null) {
                        boolean isToday = remoteInfo.updateTime >= todayTime;
                        saveChapterUpdate(updateInfo.bookName,
                                updateInfo.bookId, updateInfo.href,
                                isToday, remoteInfo.chapterNum,
                                0, remoteInfo.updateTime,
                                remoteInfo.chapterName, true);
                    }
                }
            }
        }
    }

    /**
     * Returns without writing when bookId is empty. The callers here pass the remote chapter count
     * as percent. It saves a BookUpdateInfo with type value 5 and fileName as the link, then
     * writes percent into that book's reading history. If saveRecord throws, the history update is
     * skipped and the exception is logged; db is closed in every case.
     */
    public void saveChapterUpdate(String bookName,
            String bookId,
            String fileName,
            boolean isInToday,
            int percent,
            int newChapterCount,
            long updateTime,
            String updateChapter,
            boolean isRemoteUpdate) {

        if(TextUtils.isEmpty(bookId)){
            return;
        }

        // 插入记录
        BookUpdateInfo record = new BookUpdateInfo(
                null,
                bookId,
                bookName,
                5,
                updateTime,
                fileName,
                isInToday,
                percent,
                newChapterCount,
                updateChapter);
        NdlDatabase db = new NdlDatabase();
        try {
            db.open();
            db.saveRecord(record, isRemoteUpdate);
            // 保存percent记录
            ReadingRecordDatabase recordDatabase = new ReadingRecordDatabase();
            recordDatabase.updateHistoryPercent(percent, bookId);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            db.close();
        }
    }
}
