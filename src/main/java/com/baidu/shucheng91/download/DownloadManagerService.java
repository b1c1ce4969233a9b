/*
 * Runs downloads as a bound Android service. onCreate loads the saved download list from
 * BookStore, gives a title to each entry that lacks one, and registers eight listeners on one
 * shared DownloadHandler. A task is started through the DownloadClient singleton and recorded in
 * runningTasks under getVersion(). startTask launches a task only while findByStatus(0) finds no
 * entry; otherwise it cancels that entry. handleError and the listeners feed failures back, and
 * onDestroy pauses or cancels work and releases DownloadClient. State changes are saved with
 * BookStore.saveDownload and reported to the single registered IDownloadCallback, which onUnbind
 * drops.
 */
package com.baidu.shucheng91.download;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.nd.net.download.DownloadClient;
import com.nd.net.download.DownloadHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadManagerService extends Service {

    /**
     * Static and volatile so other classes and threads can read it without a service reference; it
     * is set true at the end of onCreate and false in onDestroy.
     */
    public static volatile boolean running = false;

    /**
     * Static, so it is shared by every instance; keyed by DownloadData.getVersion(), filled by
     * startTask and startPendingTask, and cleared in onDestroy.
     */
    @SuppressLint("UseSparseArrays")
    static HashMap<Integer, DownloadData> runningTasks = new HashMap<Integer, DownloadData>();

    // Service存在时下载队列状态记录,值在整个Service中保存
    int lastOperation = -1;

    /**
     * After onCreate this is non-null until onDestroy, which clears it and sets it to null only
     * when it is non-empty.
     */
    ArrayList<DownloadData> downloadList;

    /**
     * Only one client callback is held at a time; every use checks it for null because onUnbind
     * clears it.
     */
    IDownloadCallback callback;

    /**
     * Created with this service and returned from every onBind call.
     */
    DownloadServiceStub binder;

    /**
     * One handler receives all DownloadClient events, so every download started here reports
     * through the same listener set.
     */
    DownloadHandler downloader;

    public DownloadManagerService() {
        downloader = new DownloadHandler();
        binder = new DownloadServiceStub2(this);
        lastOperation = -1;
    }

    @Override
    public void onCreate() {
        Logger.trace();

        // These settings on the shared DownloadClient apply to the downloads this service
        // launches; startTask and startPendingTask reset the start position to 0 before each
        // download call.
        DownloadClient.getInstance().setNotifyInterval(1000);
        DownloadClient.getInstance().setStartPosition(0L);
        DownloadClient.getInstance().setResumeEnabled(true);

        // A null result from BookStore becomes an empty list, so later loops and lookups need no
        // null check.
        downloadList = BookStore.getDownloadList(ApplicationInit.appContext);
        if (downloadList == null) {
            downloadList = new ArrayList<DownloadData>();
        }

        // An entry with an empty title takes getSavePath2(), because startTask builds the ".temp"
        // target path from getTitle().
        for (int i = 0; i < downloadList.size(); i++) {
            if (TextUtils.isEmpty(downloadList.get(i).getTitle())) {
                String file = downloadList.get(i).getSavePath2();
                downloadList.get(i).setTitle(file);
            }
        }

        // Each of the eight listeners is constructed with this service, so its callbacks can reach
        // downloadList, callback and the start methods.
        downloader.setListener(new DownloadStartedListener(this));
        downloader.setListener(new DownloadPercentListener(this));
        downloader.setListener(new DownloadPermilleListener(this));
        downloader.setListener(new DownloadErrorListener(this));
        downloader.setListener(new DownloadCompleteListener(this));
        downloader.setListener(new DownloadRefusedListener(this));
        downloader.setListener(new NextTaskStarter(this));
        downloader.setListener(new FinalUrlListener(this));

        // Every loaded entry whose getTotalSize() is not 1 gets setPriority(1) and is saved back,
        // so the stored state is reset before any task starts.
        for (DownloadData data : downloadList) {
            if (data != null && data.getTotalSize() != 1) {
                data.setPriority(1);
                BookStore.saveDownload(ApplicationInit.appContext, data);
            }
        }

        running = true;
    }

    /**
     * Marks a failed task with setPriority(5), saves it, notifies the callback, and shows a toast
     * only when errSubCode differs from the previous one. For types other than 14 and errCode
     * other than -7 it then starts the first entry with getTotalSize() 3. Example: two failures in
     * a row with errSubCode 2 show one toast, and a third with errSubCode 5 shows another.
     */
    final void handleError(DownloadData data, int errCode, int errSubCode) {
        // 错误处理
        if (data != null) {
            int count = data.getPageCount();

            // For getPageCount() 15 or 16, the progress notification keyed by getCoverUrl() is
            // removed.
            if (isRetryableError(count)) {
                DownloadNotifier.getInstance().cancelNotification(data.getCoverUrl());
            }

            Logger.info("Error download url=" + data.getDescription());

            // 修改任务状态为出错
            data.setPriority(5);
            // Type 14 updates only the stored path record through updateDownloadPath; every other
            // type saves the whole entry.
            if (count == 14) {
                BookStore.updateDownloadPath(ApplicationInit.appContext, count, data.getCoverUrl(), data.getTitle());
            } else {
                BookStore.saveDownload(ApplicationInit.appContext, data);
            }

            // 执行回调动作
            if (callback != null) {
                // Callback errors are logged and swallowed, so a failing client does not stop the
                // toast and queue steps below.
                try {
                    callback.finishDownload(data.getPageCount(), data.getCoverUrl());
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            // 处理错误提示
            if (errCode == -7) {
                // For errCode -7 the toast text depends on whether external storage is mounted;
                // this branch shares lastErrorCode with the other branch.
                if (lastErrorCode != errSubCode) {
                    lastErrorCode = errSubCode;
                    int res = StoragePaths.isExternalMounted() ? R.string.xn
                            : R.string.xm;
                    ToastHelper.showShortResId(res);
                }
            } else {
                if (lastErrorCode != errSubCode) {
                    lastErrorCode = errSubCode; // 避免一段时间不停提示
                    ToastHelper.showShort(data.getChapterInfo() + ":"
                            + getText(R.string.z7));
                }

                // Type 14 failures do not advance the queue.
                if (count != 14)
                    startPendingTask(ApplicationInit.appContext, callback, downloadList, downloader);
            }
        }
    }

    /**
     * Holds the last errSubCode that handleError showed a toast for; it starts at -1 and is not
     * reset, so a repeated subcode stays silent until a different one occurs.
     */
    private int lastErrorCode = -1;

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Launches the first entry whose getTotalSize() is 3, marks it with setPriority(4), stores the
     * thread count returned by DownloadClient.download and registers the entry in runningTasks.
     * Nothing happens when no such entry exists.
     */
    final void startPendingTask(Context context, IDownloadCallback privateCallback,
                                ArrayList<DownloadData> downloadList, DownloadHandler downloader) {
        DownloadData data = findByStatus(3, downloadList);
        if (data != null) {
            DownloadClient.getInstance().setStartPosition(0L);
            int threads = DownloadClient.getInstance().download(data.getDescription(), data.getTitle() + ".temp", false, null,
                    downloader, context);
            data.setPriority(4);
            data.setThreadCount(threads);
            runningTasks.put(data.getVersion(), data);
        }
    }

    /**
     * With conflict true, a type-13 entry whose getDownloadedSize() is 1 is only marked
     * setPriority(3) while hasActiveSpecialTask() finds a matching entry. Otherwise data is marked
     * 4 and started at once if no entry has getTotalSize() 0. If such an entry exists, that entry
     * is cancelled instead, with lastOperation set to 2.
     */
    final void startTask(Context context, IDownloadCallback privateCallback,
                         ArrayList<DownloadData> downloadList, DownloadHandler downloader,
                         DownloadData data, boolean conflict) {
        if (data != null) {
            Logger.info("startTask where type=" + data.getPageCount() + ",id=" + data.getCoverUrl());
            // 检测是否存在已在下载的任务，若存在则设置为停止状态
            if (conflict && hasActiveSpecialTask() && data.getPageCount() == 13
                    && data.getDownloadedSize() == 1) {
                data.setPriority(3);
            } else {
                DownloadData active = findByStatus(0, downloadList);

                // The mark is set before the branch, so data carries 4 in both branches.
                data.setPriority(4);

                if (active == null) {
                    if (TextUtils.isEmpty(data.getTitle())) {
                        String file = data.getSavePath2();
                        data.setTitle(file);
                    }

                    DownloadClient.getInstance().setStartPosition(0L);
                    int threads = DownloadClient.getInstance().download(data.getDescription(),
                            data.getTitle() + ".temp", false, null, downloader, context);
                    data.setThreadCount(threads);
                    runningTasks.put(data.getVersion(), data);

                    Logger.info("startTask path=" + data.getTitle() + ".temp");
                    Logger.info("url=" + data.getDescription());
                } else {
                    lastOperation = 2;
                    DownloadClient.getInstance().cancel(active.getVersion(), downloader);
                }
            }
        }
    }

    /**
     * True only for 15 and 16; handleError uses it to decide whether to cancel the task's
     * notification.
     */
    final boolean isRetryableError(int count) {
        return count == 15 || count == 16;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.trace();
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.trace();
    }

    /**
     * Returning false means onRebind is not called for later binds; clearing the callback stops
     * events going to the unbound client.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Logger.trace();

        if (null != callback) {
            callback = null;
        }

        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Entries with getTotalSize() 0 or 4 are cancelled and saved with setPriority(1). Entries with
     * 3 are saved as 1, get stored state "1", and are reported to the callback as paused. After
     * that, DownloadClient is released and the shared state is cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        running = false;
        for (DownloadData data : downloadList) {
            if (data != null) {
                int total = data.getTotalSize();
                // 暂停下载中的任务
                if (total == 0
                        || total == 4) {
                    lastOperation = 3;
                    DownloadClient.getInstance().cancel(data.getVersion(), downloader);
                    data.setPriority(1);
                    BookStore.saveDownload(ApplicationInit.appContext, data);
                }

                if (total == 3) {
                    data.setPriority(1);
                    BookStore.updateDownloadState(ApplicationInit.appContext, data.getPageCount(), data.getCoverUrl(), "1");
                    BookStore.saveDownload(ApplicationInit.appContext, data);
                    if (callback != null) {
                        try {
                            // 直接关闭时触发暂停事件
                            callback.pauseDownload(data.getPageCount(), data.getCoverUrl());
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                }
            }
        }

        DownloadClient.getInstance().release();

        // Only a non-empty list is cleared and set to null; an empty list stays assigned.
        if (downloadList != null && downloadList.size() > 0) {
            downloadList.clear();
            downloadList = null;
        }

        // runningTasks is static, so clearing it here also empties it for any other instance.
        runningTasks.clear();
    }

    /**
     * Returns the first entry whose getCoverUrl() equals id, or null for a null list or no match;
     * getCoverUrl() must be non-null for every non-null entry scanned.
     */
    private DownloadData findById(String id, ArrayList<DownloadData> list) {
        if (list != null)
            for (DownloadData data : list) {
                if (data != null && data.getCoverUrl().equals(id))
                    return data;
            }
        return null;
    }

    /**
     * True when any entry has getPageCount() 13, getDownloadedSize() 1 and getTotalSize() other
     * than 1, 2 and 5; startTask's conflict rule depends on it.
     */
    private boolean hasActiveSpecialTask() {
        if (downloadList != null) {
            for (DownloadData data : downloadList) {
                if (data != null && data.getPageCount() == 13
                        && data.getDownloadedSize() == 1
                        && data.getTotalSize() != 1
                        && data.getTotalSize() != 2
                        && data.getTotalSize() != 5)
                    return true;
            }
        }

        return false;
    }

    /**
     * A linear scan that returns the first non-null entry whose getTotalSize() equals status, so
     * when several entries match, only the earliest in list order is used.
     */
    private DownloadData findByStatus(int status, ArrayList<DownloadData> list) {
        if (list != null)
            for (DownloadData data : list) {
                if (data != null && data.getTotalSize() == status)
                    return data;
            }

        return null;
    }
}
