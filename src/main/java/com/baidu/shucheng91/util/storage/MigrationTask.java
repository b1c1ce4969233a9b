/*
 * A background job that creates the font directory under the base path. When a default font is
 * configured, it copies a file to targetPath. If the source file is absent, it first extracts an
 * archive and unzips it, then copies.
 */
package com.baidu.shucheng91.util.storage;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.setting.Typeface.TypefaceManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.files.FileUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;

final class MigrationTask implements Runnable {

    final String targetPath;
    final String base;

    MigrationTask(String base, String targetPath) {
        this.base = base;
        this.targetPath = targetPath;
    }

    @Override
    public void run() {
        // Locking on StorageSetup.class stops two queued migrations from writing the same target
        // at the same time.
        synchronized (StorageSetup.class) {
            new File(base, TypefaceManager.fontDirectoryName).mkdirs();
            if (CommonUtils.hasDefaultFont()) {
                boolean copied = false;
                String cover = StoragePaths.getWritableFilePath("");
                if (StorageSetup.isExistingFile(cover)) {
                    copied = true;
                    FileUtils.copyFile(cover, targetPath);
                }
                if (!copied) {
                    String book = StoragePaths.getWritableFilePath("");

                    if (!StorageSetup.isExistingFile(book)) {
                        try {
                            // A failed extraction is only logged; the unzip and the copy below
                            // still run.
                            FileUtils.extractArchive(ApplicationInit.appContext, "", book);

                        } catch (Exception e) {
                            Logger.e(e);
                        }
                    }
                    ZipCompressFile.unzipFile(book, "temp/", "");
                    FileUtils.copyFile(cover, targetPath);
                }
            }
        }
    }
}
