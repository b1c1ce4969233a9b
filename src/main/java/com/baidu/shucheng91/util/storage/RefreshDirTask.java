/*
 * Sets up the directory tree under the internal data path. It does this only when mkdirs() reports
 * that it had to create that directory, so an existing tree is left alone.
 */
package com.baidu.shucheng91.util.storage;

import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;

final class RefreshDirTask implements Runnable {
    final boolean complete;

    RefreshDirTask(boolean complete) {
        this.complete = complete;
    }

    @Override
    public void run() {
        String basePath = StoragePaths.getDataAppDirPath();
        if (new File(basePath).mkdirs()) {
            StorageSetup.prepareDirectories(basePath, complete);
        }
    }
}
