package com.baidu.shucheng91.bookread.ndlcache;

import com.baidu.netprotocol.NdlFile;

/**
 * Receives the result of an online book download (NdlBookCache.loadBook) on the main thread. The
 * download checks isRunning between its steps; once notifyDone has been called the file is
 * complete and no further step is skipped.
 */
public abstract class DownloadCallbackBase {
    private volatile boolean done;

    public abstract void onStart();

    public abstract void onSuccess(NdlFile ndlFile);

    public abstract void onFailure();

    /** True while the download is wanted and not yet complete. */
    public boolean isRunning() {
        return !done;
    }

    /** Called by the download when the book file is complete. */
    public void notifyDone() {
        done = true;
    }
}
