/*
 * Rejects a file whose absolute path starts with the app directory, a separator and any name from
 * the resource string array, and accepts all others. Because this is a prefix test, an excluded
 * name n rejects both app/n and app/nX. The array and the directory are read once, when the filter
 * is constructed.
 */
package com.baidu.shucheng.ui.bookshelf;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileFilter;

final class StorageFileFilter implements FileFilter {

    private String[] excludedDirs =
            ApplicationInit.appContext.getResources().getStringArray(R.array.a);
    private String storageRoot = StoragePaths.getOrCreateAppDir();

    @Override
    public boolean accept(File file) {
        boolean filtered = true;
        for (String s : excludedDirs) {
            if (file.getAbsolutePath().startsWith(storageRoot + File.separator + s)) {
                filtered = false;
                break;
            }
        }
        return filtered;
    }
}
