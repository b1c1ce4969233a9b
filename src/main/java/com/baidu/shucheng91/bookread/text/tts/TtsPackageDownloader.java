/*
 * Downloads a package from a URL into a fixed writable folder through a cache manager; one object
 * serves as both the request description and its listener. Progress reaches the callback as a
 * percentage. On success, an UnzipTask runs on the task executor, extracts the file into the same
 * folder, and then notifies the callback on the main thread. The request key is a hash of the URL.
 */
package com.baidu.shucheng91.bookread.text.tts;

import java.io.File;

import com.baidu.shucheng.common.TaskExecutor;
import com.duowan.mobile.netroid.s;
import com.bririvel.wrapper.cache.CacheInfo;
import com.bririvel.wrapper.cache.CacheListener;
import com.bririvel.wrapper.cache.CacheManager;
import com.bririvel.wrapper.cache.CacheValidator;
import com.nd.android.pandareaderlib.util.digest.HashDigester;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

class TtsPackageDownloader extends CacheListener implements CacheInfo {
    /**
     * Shared with UnzipTask, which extracts the archive into this same folder.
     */
    final String saveDir;
    final DownloadCallback callback;

    private final String url;
    private final String fileName;

    static String getDefaultDir() {
        return StoragePaths.getWritableFilePath("/download/software");
    }

    TtsPackageDownloader(String fileName, String url, DownloadCallback callback) {
        this.fileName = fileName;
        this.saveDir = getDefaultDir();
        this.url = url;
        this.callback = callback;

        File dir = new File(saveDir);
        // Creates the save folder in the constructor, before any download starts.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public void download() {

        // Cancels any request under this URL's key, then adds this object as both the request info
        // and its listener.
        CacheManager.cancelRequest(getKey());
        CacheManager.addRequest(this, this);
    }

    @Override
    public String getKey() {
        return new HashDigester().hashText(url);
    }

    @Override
    public String getFilePath() {
        return saveDir + File.separator + fileName;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public CacheValidator getValidator() {
        return null;
    }

    @Override
    public void onProgress(String key, long totalBytes, long byteCount) {
        // Percentage of bytes received; for example, 2,500 of 10,000 gives 25. A totalBytes of 0
        // makes the float division infinite or NaN, which the int cast turns into
        // Integer.MAX_VALUE or 0.
        int progress = (int) (byteCount * 100.0f / totalBytes);
        callback.onProgress(progress);
    }

    @Override
    public void onError(String key, s error) {
        callback.onError();
    }

    @Override
    public void onFinish(String key) {
        callback.onError();
    }

    @Override
    public void onSuccess(String key) {
        this.unzipAndNotify();
    }

    private void unzipAndNotify() {
        // Extraction runs on the task executor instead of the calling thread.
        TaskExecutor.execute(new UnzipTask(this));
    }

}
