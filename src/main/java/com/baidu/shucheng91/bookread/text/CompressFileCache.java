/*
 * Keeps at most one archive open, keyed by its path, so repeated reads from the same book reuse
 * the open CompressFile. Opening a different path closes the previous archive before creating a
 * new one through ArchiveFactory, and closeCompressFile releases it and clears the key.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.browser.compressfile.ArchiveFactory;
import com.baidu.shucheng91.browser.compressfile.CompressFile;
import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

class CompressFileCache {
    final ViewerActivity activity;
    private CompressFile compressFile;
    private String filePath;

    CompressFileCache(ViewerActivity owner) {
        this.activity = owner;
        this.compressFile = null;
        this.filePath = "";
    }

    public CompressFile openCompressFile(String path) {
        // A new archive is created for an empty path, a different path, or no cached archive; for
        // example opening "a.zip" twice returns the same object, while "b.zip" next closes
        // "a.zip".
        if (path.length() == 0 || !this.filePath.equals(path) || this.compressFile == null) {
            CommonUtils.closeQuietly(this.compressFile);
            this.compressFile = ArchiveFactory.createCompressFile(path);
            this.filePath = path;
            return this.compressFile;
        }
        Logger.debug("get CompressFile" + path);
        return this.compressFile;
    }

    public void closeCompressFile() {
        // The path is reset to "" as well, so the next open cannot match the old key and always
        // creates a fresh archive.
        CommonUtils.closeQuietly(this.compressFile);
        this.compressFile = null;
        this.filePath = "";
    }
}
