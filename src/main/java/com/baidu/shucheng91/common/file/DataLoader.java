/*
 * Fetches data objects over the network, builds each one by calling the target class's byte-array
 * constructor, can write good responses to a cache file, and reports results through Handler
 * messages on its looper. loadAsync wraps a request in a CacheLoadTask on the data executor. That
 * task reads the cache through loadFromFile, checks its age with isCacheExpired and calls loadData
 * only when a reload is needed. loadData posts 2101 with data or 2102 with an error code.
 * handleMessage turns these into LoadCallback.onPulled or onError on the looper thread.
 */
package com.baidu.shucheng91.common.file;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.netprotocol.BaseNdData;
import com.baidu.netprotocol.SuperByteNdData;
import com.baidu.netprotocol.netreader.FormInfo;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.common.task.TaskManager;
import com.baidu.shucheng91.common.task.TaskPriorities;
import com.baidu.shucheng91.download.DownloadManager;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

public class DataLoader extends Handler {
    /**
     * Image-independent data priority, passed to every CacheLoadTask this loader submits.
     */
    private final int priority;
    /**
     * Holds the last download state code reported by ProgressListener and is reset to -1 after
     * each handled message.
     */
    int lastResult;
    /**
     * When true, handleMessage drops callbacks but still consumes messages.
     */
    private boolean cancelled;

    public DataLoader(Looper looper) {
        super(looper);
        this.priority = TaskPriorities.getInstance().getDataPriority();
        reset();
    }

    public DataLoader() {
        this.priority = TaskPriorities.getInstance().getDataPriority();
        reset();
    }

    private void reset() {
        cancelled = false;
    }

    /**
     * Synchronous fetch with no cache file, no fallback and no task, so the posted message carries
     * a null callback and the caller only gets the return value.
     */
    public final <T> T load(RequestType type, int tag, String url, Class<T> dataClass) {
        return loadData(type, tag, url, dataClass, null, null, null, false, null);
    }

    /**
     * Runs on the calling thread. The error codes are -104 for an empty URL or null class, -103 or
     * -100 from checkPreconditions, -102 for an empty download and -108 for any exception while
     * building or handling the result. On error it returns loaded when tryOnError is set and
     * loaded is non-null; otherwise it returns null or a partly handled result.
     */
    public <T> T loadData(RequestType type, int tag, String dataUrl, Class<T> dataClass, LoadExtra extra, String cacheFile, T loaded, boolean tryOnError, CallbackTask<T> callback) {
        T result = null;
        int errorCode = 0;
        if (TextUtils.isEmpty(dataUrl) || dataClass == null) {
            errorCode = -104;
        } else {
            errorCode = checkPreconditions(type);
        }
        if (errorCode == 0) {
            // Blocking download; ProgressListener copies each state change into lastResult.
            byte[] bytes = DownloadManager.getInstance().fetchBytesWithListener(dataUrl, -1, new ProgressListener(this));
            if (bytes != null && bytes.length > 0) {
                try {
                    // The data class must have a public constructor taking byte[]; a missing one
                    // throws and is reported as -108.
                    result = dataClass.getConstructor(byte[].class).newInstance(bytes);
                    long lastModified = System.currentTimeMillis();
                    if (!TextUtils.isEmpty(cacheFile)) {
                        boolean bWriteCache = false;
                        // Only successful responses are cached: a BaseNdData with resultState
                        // 10000 or a BdwxResponse with code 0. An ACT response whose
                        // nextUpdateTimeSpan is <= 0 is not written, which matches CacheLoadTask
                        // deleting such files.
                        if ((result instanceof BaseNdData) && ((BaseNdData) result).resultState == 10000) {
                            bWriteCache = true;
                            if (type == RequestType.ACT && (result instanceof SuperByteNdData)) {
                                if (((SuperByteNdData) result).nextUpdateTimeSpan <= 0L) {
                                    bWriteCache = false;
                                }
                            }
                            ((BaseNdData) result).lastModified = lastModified;
                        } else if ((result instanceof BdwxResponse) && ((BdwxResponse) result).getCode() == 0)
                            bWriteCache = true;
                        if (bWriteCache)
                            FileUtils.writeFileAsync(bytes, cacheFile, lastModified);
                    }
                    if (result != null) {
                        if (result instanceof SuperByteNdData) {
                            SuperByteNdData responseResult = (SuperByteNdData) result;
                            if (responseResult.resultState == 10000) {
                                FormInfo formInfo = responseResult.formInfo;
                                // A successful SuperByteNdData may carry form info to show as a
                                // toast. It runs 500 ms later on this handler's looper.
                                postDelayed(new ToastRunnable(this, formInfo), 500L);
                            }
                        }
                    }
                    obtainMessage(2101, new LoadMessage<T>(type, tag, result, extra, callback != null ? callback.getCallback() : null)).sendToTarget();
                } catch (Exception e) {
                    Logger.e(e);
                    errorCode = -108;
                }
            } else {
                errorCode = -102;
            }
        }
        if (errorCode != 0) {
            // Stale data beats an error: with a prior copy and tryOnError, the caller gets a
            // normal 2101 delivery of loaded.
            if (loaded != null && tryOnError) {
                obtainMessage(2101, new LoadMessage<T>(type, tag, loaded, extra, callback != null ? callback.getCallback() : null)).sendToTarget();
                result = loaded;
            } else {
                // result is null here unless the exception came after the object was built.
                LoadMessage<T> failure = new LoadMessage<T>(type, tag, result, extra, callback != null ? callback.getCallback() : null);
                failure.errorCode = errorCode;
                obtainMessage(2102, failure).sendToTarget();
            }
        }
        return result;
    }

    public <T> Future<?> loadAsync(RequestType type, int tag, String dataUrl, Class<T> dataClass, LoadExtra extra, String cacheFile, LoadCallback<T> callback, boolean bReCreate) {
        return loadAsync(type, tag, dataUrl, dataClass, extra, cacheFile, callback, bReCreate, false, null);
    }

    public <T> Future<?> loadAsync(RequestType type, int tag, String dataUrl, Class<T> dataClass, LoadExtra extra, String cacheFile, LoadCallback<T> callback, boolean bReCreate, boolean tryOnError) {
        return loadAsync(type, tag, dataUrl, dataClass, extra, cacheFile, callback, bReCreate, tryOnError, null);
    }

    /**
     * bReCreate becomes the task's force flag, bypassing the freshness check; the task type is 1.
     */
    public <T> Future<?> loadAsync(RequestType type, int tag, String dataUrl, Class<T> dataClass, LoadExtra extra, String cacheFile, LoadCallback<T> callback, boolean bReCreate, boolean tryOnError, CountDownLatch latch) {
        Logger.debug("tag: " + tag + "; " + "url: " + dataUrl + "; dataFilePath: " + cacheFile);
        return TaskManager.getInstance().getDataExecutor().submit(new CacheLoadTask<T>(this, priority, 1, callback, latch, type, dataClass, cacheFile, bReCreate, tag, extra, dataUrl, tryOnError));
    }

    /**
     * Returns null when the type or class is null, or when the file is missing or empty. For
     * BaseNdData, the file's modification time becomes lastModified.
     */
    public <T> T loadFromFile(RequestType requestType, Class<T> cls, String filePath) {
        T t = null;
        if (requestType != null && cls != null) {
            byte[] bytes = FileUtils.readFileBytes(filePath);
            if (bytes != null && bytes.length > 0) {
                t = parseData(requestType, cls, bytes);
                if (t != null && (t instanceof BaseNdData)) {
                    ((BaseNdData) t).lastModified = new File(filePath).lastModified();
                }
            }
        }
        return t;
    }

    /**
     * Only QT and ACT requests are parsed; other types yield null, so CacheLoadTask treats their
     * cache as absent. Constructor failures are logged and also yield null.
     */
    private <T> T parseData(RequestType request, Class<T> dataClass, byte[] bytes) {
        T tDataResult = null;
        if (request != null) {
            if (dataClass != null) {
                try {
                    switch (request) {
                        case QT:
                        case ACT:
                            tDataResult = dataClass.getConstructor(byte[].class).newInstance(bytes);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
        }
        return tDataResult;
    }

    // 2101: data loaded, 2102: loading failed
    @Override
    public void handleMessage(Message msg) {
        // Runs on the looper thread.
        if (msg.what == 2101) {
            if (msg.obj != null && (msg.obj instanceof LoadMessage)) {
                LoadMessage loadMessage = (LoadMessage) msg.obj;
                if (loadMessage.callback != null && !cancelled)
                    loadMessage.callback.onPulled(loadMessage.tag, loadMessage.data, loadMessage.extra);
            }
            lastResult = -1;
        } else if (msg.what == 2102) {
            if (msg.obj != null && (msg.obj instanceof LoadMessage)) {
                LoadMessage loadMessage = (LoadMessage) msg.obj;
                if (loadMessage.callback != null && !cancelled)
                    loadMessage.callback.onError(loadMessage.tag, loadMessage.errorCode, loadMessage.extra);
            }
            lastResult = -1;
        }
    }

    /**
     * An empty path or a missing file counts as expired. Example: a file 300000 ms old with span
     * 600000 gives 300000 < 600000, so it is still fresh.
     */
    public boolean isCacheExpired(String filePath, long span) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                return System.currentTimeMillis() - file.lastModified() >= span;
            }
        }
        return true;
    }

    /**
     * ACT requests skip the login check. Anything else without a session gets -103, and a missing
     * network gives -100.
     */
    public static int checkPreconditions(RequestType type) {
        int errorCode = 0;
        if (UserSession.isLoggedIn() || type == RequestType.ACT) {
            if (!DownloadManager.isNetworkAvailable()) {
                errorCode = -100;
            }
        } else {
            errorCode = -103;
        }
        return errorCode;
    }
}
