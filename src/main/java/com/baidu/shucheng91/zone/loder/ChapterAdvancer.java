/*
 * Base thread that walks a book's chapters, downloads each into a per-book cache directory and
 * reports progress to registered LoadListeners. Creating an instance makes it AdvancerManager's
 * current advancer. start tells listeners onStart and then launches run. If the network is up and
 * the subclass's canStart agrees, run calls downloadNext while running, hasNext and not
 * stopRequested. Subclasses supply canStart, hasNext and downloadNext and use the protected
 * helpers to pay for, download and unzip chapter files. Percentages go into AdvancerManager's
 * shared map under a "url_path" key before listeners are told. Either run's final cleanup or
 * stopAdvance clears the chapters and skip set and unsets the current advancer.
 */
package com.baidu.shucheng91.zone.loder;

import android.text.TextUtils;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.ActivityStackManager;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.download.HttpMethod;
import com.baidu.shucheng91.favorite.BookCatalogDb;
import com.baidu.shucheng91.payment.PaymentEntity;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;
import com.baidu.shucheng91.zone.novelzone.ChapterPageManager;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.brivirix.compat.obletec.ObleTecCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public abstract class ChapterAdvancer extends Thread {
    private String bookKey;
    private String bookName;
    /**
     * Set true at the start of run and false by stopAdvance or run's own cleanup. The run loop
     * checks it, and AdvancerManager.startCurrent reads it to avoid a restart.
     */
    protected boolean running;
    protected ChapterCatalogLoader chapterBuffer;
    /**
     * Guarded by this object's monitor; the notify methods copy it under the lock and call
     * listeners outside it, so a listener may add or remove listeners during a callback.
     */
    private List<LoadListener> listeners = new ArrayList<LoadListener>();
    /**
     * run uses its emptiness to decide whether to report 100 and whether to finish, and it is
     * cleared when the advance ends.
     */
    protected List<ChapterResource> chapters;
    private String chapterPath;
    private boolean stopRequested;
    /**
     * Chapter URLs that isChapterNeeded treats as not needed; cleared whenever the advance ends.
     */
    private HashSet<String> skipIds;
    /**
     * Checked around each download so that a cancel set through AdvancerManager.stopCurrent stops
     * further file work.
     */
    private boolean cancelled;
    public int state;

    /**
     * Lets notifyFinishedOnce report completion a single time.
     */
    private boolean started;
    private String sourceName;
    private String bookId;
    private String sourceId;
    private String cacheKey;

    public ChapterAdvancer(String bookKey, String bookName) {
        super("chapter_advancer");
        // Registration happens at construction, before start, so creating an advancer replaces the
        // current one even if it is never started.
        AdvancerManager.setCurrent(this);
        this.bookKey = bookKey;
        this.bookName = bookName;
        chapterBuffer = new ChapterCatalogLoader();
        skipIds = new HashSet<String>();
        chapterKey = null;
        chapterPath = null;
        paused = false;
        stopRequested = false;
        cancelled = false;
        started = false;
    }

    private String chapterKey;

    public void setChapterKey(String key) {
        chapterKey = key;
    }

    public String getChapterKey() {
        return chapterKey;
    }

    public String getChapterPath() {
        return chapterPath;
    }

    public void setChapterPath(String path) {
        chapterPath = path;
    }

    private String chapterCode;

    public String getChapterCode() {
        return chapterCode;
    }

    public void setChapterCode(String code) {
        chapterCode = code;
    }

    private boolean paused;

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void addListener(LoadListener listener) {
        if (listener != null) {
            synchronized (this) {
                if (!listeners.contains(listener))
                    listeners.add(listener);
            }
        }
    }

    public void removeChapterListener(LoadListener listener) {
        if (listener != null) {
            synchronized (this) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Every notify method follows this pattern: snapshot the listeners under the lock, return
     * early when there are none, then call each one outside the lock.
     */
    protected void notifyStart() {
        LoadListener[] array;
        synchronized (this) {
            int count = listeners.size();
            if (count == 0) {
                return;
            }
            array = new LoadListener[count];
            listeners.toArray(array);
        }
        for (final LoadListener item : array) {
            item.onStart();
        }
    }

    protected void notifyMessage(final ResultMessage result) {
        LoadListener[] array;
        synchronized (this) {
            final int count = listeners.size();
            if (count == 0) {
                return;
            }
            array = new LoadListener[count];
            listeners.toArray(array);
        }
        for (final LoadListener item : array) {
            item.onResult(result);
        }
    }

    protected void notifyChapter(final ChapterAdvancer loader, final boolean paused, final String status) {
        LoadListener[] array;
        synchronized (this) {
            final int count = listeners.size();
            if (count == 0) {
                return;
            }
            array = new LoadListener[count];
            listeners.toArray(array);
        }
        for (final LoadListener item : array) {
            item.onChapterDone(loader, paused, status);
        }
    }

    /**
     * Delivers (total, key) to each listener's onError; reportProgress calls it right after
     * storing the percentage under key in AdvancerManager.
     */
    protected void notifyProgress(final int key, final String text) {
        LoadListener[] array;
        synchronized (this) {
            final int count = listeners.size();
            if (count == 0) {
                return;
            }
            array = new LoadListener[count];
            listeners.toArray(array);
        }
        for (final LoadListener item : array) {
            item.onError(key, text);
        }
    }

    protected void notifyRange(final int key, final int end) {
        LoadListener[] array;
        synchronized (this) {
            final int count = listeners.size();
            if (count == 0) {
                return;
            }
            array = new LoadListener[count];
            listeners.toArray(array);
        }
        for (final LoadListener item : array) {
            item.onRange(key, end);
        }
    }

    /**
     * Forwards to onProgress; run sends 0 at the start, and 100 when nothing was downloaded and no
     * chapters remain.
     */
    protected void notifyStep(final int step) {
        LoadListener[] array;
        synchronized (this) {
            final int count = listeners.size();
            if (count == 0) {
                return;
            }
            array = new LoadListener[count];
            listeners.toArray(array);
        }
        for (final LoadListener item : array) {
            item.onProgress(step);
        }
    }

    /**
     * Forwards to onPercent; run sends 1 when the network drops mid-loop, and finishAdvance sends
     * 0.
     */
    protected void notifyCount(final int count) {
        LoadListener[] array;
        synchronized (this) {
            final int size = listeners.size();
            if (size == 0) {
                return;
            }
            array = new LoadListener[size];
            listeners.toArray(array);
        }
        for (final LoadListener item : array) {
            item.onPercent(count);
        }
    }

    /**
     * Forwards to onMessage; stopAdvance calls it with null.
     */
    protected void notifyError(final String text) {
        LoadListener[] array;
        synchronized (this) {
            final int count = listeners.size();
            if (count == 0) {
                return;
            }
            array = new LoadListener[count];
            listeners.toArray(array);
        }
        for (final LoadListener item : array) {
            item.onMessage(text);
        }
    }

    // Reports completion to the listeners only the first time it is called.
    protected final void notifyFinishedOnce() {
        // The paused flag and chapter code are read at the first call, so later changes to them
        // are never reported.
        if (!isStarted()) {
            setStarted(true);
            notifyChapter(this, isPaused(), getChapterCode());
        }
    }

    /**
     * Rounds a uniform value in [min, max]. For 0 and 37 the result is 0 to 37 inclusive, and the
     * two end values come up half as often because rounding gives them half-width intervals.
     */
    private int randomBetween(int min, int max) {
        return (int) Math.round(Math.random() * (max - min) + min);
    }

    /**
     * Pauses 100 ms after a 100% report; an interrupt is only logged.
     */
    private void sleepBriefly() {
        try {
            Thread.sleep(100L);
        } catch (InterruptedException ie) {
            Logger.e(ie);
        }
    }

    protected void reportTotal(final int total) {
        AdvancerManager.setTotal(total);
    }

    /**
     * Locks on the interned source string so that updates for the same source from any thread run
     * one at a time. The database is closed even if createTables or the update throws. An empty
     * source skips the update but still logs the elapsed time.
     */
    public static void updatePurchaseStatus(final String source,
                                            final HashMap<String, String> urls) {
        long start = System.currentTimeMillis();
        if (!TextUtils.isEmpty(source)) {
            synchronized (source.intern()) {
                BookCatalogDb db = null;
                try {
                    db = new BookCatalogDb();

                    db.createTables(source);
                    db.updateDownloadUrls(source, urls);
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
            }
        }

        Logger.log("xxxxx", "更新目录购买状态 cost time is " + (System.currentTimeMillis() - start));

    }

    /**
     * Builds a payment entity for the chapter's cache path and queries the pay result using parts
     * 1 and 2 of its source key. When the code is 5 it downloads the chapter pack from the
     * result's default URL. A null chapter, entity or result ends the method without action.
     */
    protected void payForChapter(final ChapterResource chapter, final boolean batch) {
        if (chapter == null) {
            return;
        }
        final String path = buildChapterPath(chapter.getCachePath(),
                chapter.getExtension());
        PaymentEntity entity = chapterBuffer.buildPaymentEntity(chapter, path, batch);
        if (entity == null) {
            return;
        }
        // The payment id (the chapter's item id in sourceKey) must have at least three "_"-separated parts. Fewer parts throw
        // ArrayIndexOutOfBoundsException on the next line.
        String[] items = entity.getSourceKey().split("_");
        final ResultMessage result = PaymentUtils.queryPayResult(
                UrlBuilder.getBookNameUrl(items[1], items[2], 
                        PaymentUtils.consumePendingRefresh()), true);
        if (result == null) {
            return;
        }
        final int code = result.getResultCode();
        // Code 5 is the only result that leads to a download here; every other code returns
        // without action.
        if (code == 5) {
            final String url = chapter.getUrl();
            // The cache path is passed as the pack's path, so the progress key matches the
            // joinKey(url, cachePath) key used by downloadChapterIfNeeded.
            final String title = chapter.getCachePath();
            final String payment = result.getDefaultUrl();
            final int total = chapter.getTotal();
            downloadChapterPack(url, title, payment, total);
        }
    }

    /**
     * Downloads a zip from the payment URL to a timestamped temp file and unzips it into the
     * book's cache directory. Progress is reported under joinKey(url, path): a random 0 to 37
     * before the download, 50 to 87 after it, then 100. An empty argument or a prior cancel skips
     * everything.
     */
    protected void downloadChapterPack(final String url, final String path,
                                       final String payment, final int total) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)
                && !TextUtils.isEmpty(payment) && !cancelled) {
            final String key = AdvancerManager.joinKey(url, path);
            notifyProgressRange(total, key, 0, 37);
            final String temp = StoragePaths.getWritableFilePath("temp/")
                    + System.currentTimeMillis() + ".zip";
            final ResultMessage result = DownloadManager
                    .forMethod(HttpMethod.get).request(payment,
                            temp, -1);
            // A cancel during the download also lands in the else branch, so the temp file is
            // deleted and a failure is logged.
            if (result != null && result.getResultCode() == 0 && !cancelled) {
                notifyProgressRange(total, key, 50, 87);
                final String directory = getCacheDir();
                final ResultMessage message = ZipCompressFile.unzipFile(temp,
                        directory, path);
                // The temp zip is deleted only after a successful unzip.
                if (message.getResultCode() == 0) {
                    File file = new File(temp);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                reportProgress(total, key, 100);
                sleepBriefly();
            } else {
                new File(temp).delete();
                Logger.e("$$  == Download chapter fail: " + path + " ==");
            }
        }
    }

    /**
     * Skips the download when the chapter's files already exist; otherwise it delegates to
     * downloadChapterFile, extracting when the built path ends in .zip. A null chapter, an empty
     * path or a missing temp path returns early without any progress report.
     */
    protected void downloadChapterIfNeeded(final ChapterResource chapter) {
        if (chapter == null) {
            return;
        }
        final String source = chapter.getUrl();
        final String name = chapter.getCachePath();
        final String key = AdvancerManager.joinKey(source, name);
        final String path = buildChapterPath(chapter.getCachePath(),
                chapter.getExtension());
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String file = StoragePaths.getWritableFilePath(path);
        final String tempPath = chapter.getTempPath();
        if (TextUtils.isEmpty(tempPath)) {
            Logger.e("$$  == Download chapter fail: " + name + " ==");
            return;
        }
        // Returns without downloading when either existence check passes; the second also requires
        // the file at the writable path to be non-empty.
        if (path.endsWith(".zip")) {
            if (StoragePaths.hasExistingFile(path.replace(".zip", ".gif"))
                    || (StoragePaths.hasExistingFile(path.replace(".gif", ".txt"))
                    && new File(file).length() > 0)) {
                return;
            }
            // Zips start at 0 to 37 and report 50 to 86 during extraction, while plain files start
            // at 0 to 49 and then jump to 100.
            notifyProgressRange(chapter.getTotal(), key, 0, 37);
            downloadChapterFile(chapter, tempPath, path, true);
        } else {
            if (StoragePaths.hasExistingFile(path)) {
                return;
            }
            notifyProgressRange(chapter.getTotal(), key, 0, 49);
            downloadChapterFile(chapter, tempPath, path, false);
        }
    }

    /**
     * These static helpers hand every argument to ObleTecCompat unchanged; the range variant also
     * passes a start value.
     */
    public static ChapterResource[] fetchChapterArray(final ChapterCatalogLoader source,
                                                      final String book, final String key,
                                                      final String code, final int total,
                                                      final String free, final boolean check) {
        return ObleTecCompat.getChapterArray(source, book, key, code, total, free, check);
    }

    public static ChapterResource[] fetchChapterArrayRange(final ChapterCatalogLoader source,
                                                           final String book, final String key,
                                                           final String code, final int total,
                                                           final int start, final String free,
                                                           final boolean check) {
        return ObleTecCompat.getChapterArray(source, book, key, code, total, start, free, check);
    }

    public static ResultMessage fetchChapterContent(final ChapterResource chapter,
                                                    final String source, final String path) {
        return ObleTecCompat.getChapterContent(chapter, source, path);
    }

    /**
     * Fetches the chapter content into path. On code 0 it optionally extracts the zip entry and
     * reports 100. On any code other than 0 or -90 it deletes the file at path and shows the
     * message description as a toast. A null message, a cancel or code -90 leaves the file alone,
     * and every non-success case logs a failure.
     */
    protected void downloadChapterFile(final ChapterResource chapter, final String source,
                                       final String path, final boolean extract) {
        Logger.debug(source);
        boolean result = false;
        final int total = chapter.getIndex();
        final String book = chapter.getUrl();
        final String name = chapter.getCachePath();
        final ResultMessage message = fetchChapterContent(chapter, source, path);
        if (message != null && !cancelled) {
            final int code = message.getResultCode();
            if (code == 0) {
                final String key = AdvancerManager.joinKey(book, name);
                result = true;
                if (extract) {
                    notifyProgressRange(total, key, 50, 86);
                    ChapterPageManager.extractZipEntry(path, name);
                }

                reportProgress(total, key, 100);
                sleepBriefly();
            } else if (code != -90) {
                new File(StoragePaths.getWritableFilePath(path)).delete();
                ToastHelper.showShort(message.getDescription());
                List<String> tags = message.getTags();
                if (tags != null) {
                    for (String tag : tags) {
                        Logger.e(tag);
                    }
                }
            }
        }
        if (!result) {
            Logger.e("$$ == Download chapter fail:" + name + " ==");
        }
    }

    public abstract void downloadNext() throws Exception;

    public abstract boolean canStart();

    public abstract boolean hasNext();

    public void onChaptersReady(ChapterResource[] objects, String message) {
    }

    @Override
    public final void run() {
        this.running = true;
        boolean entered = false;
        if (DownloadManager.isNetworkAvailable()) {
            if (canStart()) {
                notifyStep(0);
                reportTotal(0);
                while (running && hasNext() && !isStopRequested()) {
                    if (DownloadManager.isNetworkAvailable()) {
                        try {
                            downloadNext();
                            // Becomes true after any downloadNext returns normally and is reset
                            // only when the network drops.
                            entered = true;
                        } catch (Exception e) {
                            Logger.e(e);
                        }
                    } else {
                        notifyCount(1);
                        entered = false;
                        break;
                    }
                }
                // When nothing was downloaded and no chapters remain, step and total are reported
                // as 100.
                if (entered == false && (chapters == null || chapters.isEmpty())) {
                    notifyStep(100);
                    reportTotal(100);
                }
                // finishAdvance runs when something was downloaded or the list is empty; it is
                // skipped when no download completed while chapters remain, for example after the
                // network drops.
                if (entered != false || chapters == null || chapters.isEmpty()) {
                    finishAdvance();
                }
            }
        } else {
            ToastHelper.showShortResId(R.string.fy);
            BaseActivity activity = ActivityStackManager.getInstance().popActivity();
            if (activity != null && activity instanceof TextViewerActivity) {
                ((TextViewerActivity) activity).cancelLoading();
            }
        }
        // This cleanup runs only if stopAdvance has not already done the same work, and it also
        // runs when canStart refused.
        if (running) {
            if (chapters != null) {
                chapters.clear();
            }
            this.clearSkips();
            AdvancerManager.setCurrent(null);
            running = false;
        }
    }

    /**
     * Per-book directory "download/<name>", which uses the book key when the name is empty; the
     * name first passes through CommonUtils.getStringValue.
     */
    private String getCacheDir() {
        final StringBuilder builder = new StringBuilder();
        builder.append("download/")
                .append(CommonUtils.getStringValue(TextUtils.isEmpty(this.bookName) ? this.bookKey : this.bookName));
        return builder.toString();
    }

    /**
     * Appends the extension unless the path already ends in .gif, then adds the cache directory:
     * ("c1", ".zip") gives "download/<book>/c1.zip", and "c1.gif" stays "download/<book>/c1.gif".
     * Returns null for an empty path, which callers check.
     */
    protected String buildChapterPath(final String path, final String extension) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        String ext = extension;
        if (path.endsWith(".gif")) {
            ext = "";
        }
        builder.append(path + ext);
        return getCacheDir() + File.separator + builder.toString();
    }

    public boolean canRetry(final boolean cached) {
        return true;
    }


    /**
     * Acts only while running, reporting 0 through notifyCount and showing a long toast; after
     * stopAdvance it does nothing.
     */
    public void finishAdvance() {
        if (running) {
            notifyCount(0);
            ToastHelper.showLongResId(R.string.ib);
        }
    }


    public boolean isStopRequested() {
        return stopRequested;
    }

    @Override
    public synchronized void start() {
        notifyStart();
        super.start();
    }

    /**
     * For a ChapterBatchLoader a chapter is needed only if it is in chapters and not skipped. For
     * any other advancer, any non-null chapter whose URL is not in the skip set is needed.
     */
    public final boolean isChapterNeeded(ChapterResource chapter) {
        boolean result = false;
        if (chapter == null) {
            return result;
        }
        if (this instanceof ChapterBatchLoader) {
            if (chapters != null && chapters.contains(chapter)) {
                result = isNotSkipped(chapter);
            }
        } else {
            if (this instanceof ResidualChapterAdvancer) {
                final int total = ((ResidualChapterAdvancer) this).getAdjustedTotal();
                int index = AdvancerManager.chapterIndex(chapter.getIndex(),
                        chapter.getTotal(), 20);
            }
            result = isNotSkipped(chapter);
        }
        return result;
    }

    private boolean isNotSkipped(final ChapterResource chapter) {
        // A null skip set skips nothing.
        return (chapter != null && (skipIds == null || (skipIds != null && !skipIds.contains(chapter.getUrl()))));
    }


    /**
     * Clearing running first makes run's loop exit after the current downloadNext and lets run
     * skip its own cleanup. The flag only controls the toast, and listeners get onMessage(null).
     */
    public void stopAdvance(boolean success) {
        running = false;
        if (chapters != null) {
            chapters.clear();
        }
        this.clearSkips();
        AdvancerManager.setCurrent(null);
        notifyError(null);
        if (success) {
            ToastHelper.showShortResId(R.string.kx);
        }
    }

    public void clearSkips() {
        if (skipIds != null) {
            skipIds.clear();
        }
    }

    public String getBookKey() {
        return bookKey;
    }

    public String getBookName() {
        return bookName;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public void setSource(String bookId, String sourceId, String sourceName) {
        this.bookId = bookId;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * Reports a random percentage between start and end, so intermediate progress varies from one
     * download to the next.
     */
    protected void notifyProgressRange(int total, String key, int start, int end) {
        reportProgress(total, key, randomBetween(start, end));
    }

    /**
     * Stores the percentage before notifying, so the value is already in AdvancerManager's map
     * when listeners receive (total, key).
     */
    protected void reportProgress(int total, String key, int percent) {
        AdvancerManager.putValue(key, percent);
        notifyProgress(total, key);
    }


    /**
     * Finishes the popped activity only if it is a TROChapterActivity.
     */
    protected void closeTroActivity() {
        BaseActivity activity = ActivityStackManager.getInstance().popActivity();
        if (activity != null && activity instanceof TROChapterActivity) {
            activity.finish();
        }
    }
}
