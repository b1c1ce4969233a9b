/*
 * Runs as a bound Android service that splits a book chapter into smaller parts. onBind reads the
 * book path, chapter name, code and request number from the intent, works out which file to split,
 * and hooks the shared static chapter callback to this service's progress handler. The split runs
 * off the main thread through TaskExecutor. Progress and the final request status go to the client
 * listener, and the split result is written back to ChapterDatabase. The static callback and stop
 * flag are shared by every instance and cleared on unbind or destroy.
 */
package com.baidu.shucheng91.bookread.text;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.common.database.ChapterDatabase;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.chapter.ChapterIdentifier;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.util.Locale;

/**
 * 智能章节切分服务。
 */
public class SmartSplitChapter extends Service {

    /**
     * Static, so a stop request set by clearCallback can be seen from any instance or thread that
     * checks it.
     */
    static boolean stopRequested = false;
    static ChapterIdentifier serviceCallback = null;

    String bookPath;//小说路径
    String chapterName;//章节名字
    String splitFilePath;
    /**
     * Read from the "code" extra in onBind.
     */
    int splitCode = 0;
    /**
     * Fixed at five entries. onBind fills it with the first character of each string in the
     * resource array.
     */
    private char[] separatorChars = new char[5];
    ChapterDatabase splitter = new ChapterDatabase();
    boolean running = false;
    /**
     * The value reported back to the listener by notifyRequestDone.
     */
    private int request = 0;
    int progress = 0;
    private Handler innerHandler = new SplitIdleHandler(this);
    SplitClient progressListener;
    Handler progressHandler = new SplitProgressHandler(this);

    SmartSplitChapterServiceStub binder = new SplitClientImpl(this);

    @Override
    public IBinder onBind(Intent intent) {
        // A progress handler is attached only when a static callback has already been set.
        if (null != serviceCallback) {
            serviceCallback.setProgressHandler(progressHandler);
        }
        String[] sChars = getResources().getStringArray(R.array.c);
        for (int i = 0; i < sChars.length; i++) {
            separatorChars[i] = sChars[i].charAt(0);
        }
        // getExtras() must be non-null here; the four extras are read from it in turn.
        bookPath = intent.getExtras().getString("absolutePath");
        chapterName = intent.getExtras().getString("chapterName");
        // splitFilePath is resolved from the book path before the request values are read.
        resolveTargetPath(bookPath, chapterName);
        splitCode = intent.getExtras().getInt("code");
        request = intent.getExtras().getInt("request");
        Logger.debug("$$  **** SmartSplitChapter onBind ****");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (serviceCallback != null) {
            serviceCallback.setProgressHandler(null);
        }
        // The client listener is dropped on unbind, so later progress and status calls do nothing.
        progressListener = null;
        Logger.debug("$$  ---- SmartSplitChapter onUnbind ----");
        return super.onUnbind(intent);
    }

    public static void clearCallback() {
        // Does nothing when no callback is set. Otherwise it raises the stop flag, stops the
        // callback and detaches its handler before dropping the reference.
        if (null != serviceCallback) {
            stopRequested = true;
            serviceCallback.setStopped(true);
            serviceCallback.setProgressHandler(null);
            serviceCallback = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("$$  **** SmartSplitChapter onCreate ****");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("$$  ---- SmartSplitChapter destroy ----");
        // Destroying the service always stops any split still tied to the static callback.
        clearCallback();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.info("$$  **** SmartSplitChapter onstart ****");
    }

    /**
     * The extension check ignores case. A .txt book is split in place, while .zip and .rar books
     * use a file named after the chapter under /temp/ in writable storage. Any other extension, or
     * a null path, leaves splitFilePath unchanged.
     */
    private void resolveTargetPath(String bPath, String cName) {
        if (null != bPath) {
            if (bPath.toLowerCase(Locale.getDefault()).endsWith(".txt")) {
                splitFilePath = bPath;
            } else if (bPath.toLowerCase(Locale.getDefault()).endsWith(".zip")) {
                splitFilePath = StoragePaths.getWritableFilePath("/temp/" + cName);
            } else if (bPath.toLowerCase(Locale.getDefault()).endsWith(".rar")) {
                splitFilePath = StoragePaths.getWritableFilePath("/temp/" + cName);
            }
        }
    }

    final void updateProgress(int progress) {
        // Only the upper end is clamped: 130 becomes 100, but negative values pass through
        // unchanged.
        if (progress > 100) {
            progress = 100;
        }
        this.progress = progress;
        // Listener failures are only logged, so the split continues if the client fails.
        try {
            if (null != progressListener) {
                progressListener.onProgress(progress);
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    final void notifyRequestDone() {
        try {
            if (null != progressListener) {
                progressListener.onStatus(request);
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    final void startSplitTask() {
        TaskExecutor.execute(new ChapterSplitRunnable(this));
    }

    /**
     * Returns the stored split count for this book and chapter. A -1 result, or an exception
     * (which leaves ret at -1), becomes 0.
     */
    final int doSplit() {
        splitter.open(this);
        int ret = -1;
        try {
            ret = splitter.getSplitNum(bookPath, chapterName);
        } catch (Exception e) {
            Logger.debug(e);
        } finally {
            splitter.close();
        }
        if (ret == -1) {
            ret = 0;
        }
        return ret;
    }

    /**
     * Success stores state 1 with the part count; failure stores state 2 with a count of 0. The
     * database is closed in finally either way.
     */
    void updateChapterState(boolean succ, int num) {
        splitter.open(this);
        try {
            if (succ) {
                splitter.updateSplitState(bookPath, chapterName, 1, num);
            } else {
                splitter.updateSplitState(bookPath, chapterName, 2, 0);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            splitter.close();
        }
        Logger.debug("$$  .... upDateChapterSplitState ....");
    }

    final void requestStart() {
        // Message 0 is sent to the internal handler.
        innerHandler.sendEmptyMessage(0);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Logger.info("$$ .... SmartSplitChapter onRebind ....");
    }

    public static boolean hasCallback() {
        return serviceCallback != null;
    }
}
