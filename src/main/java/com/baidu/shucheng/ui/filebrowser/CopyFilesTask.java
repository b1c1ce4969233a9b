/*
 * Runnable that sorts the given files into the source and target lists with
 * FileBrowserHelper.sortFiles, then posts a RefreshFileListTask to the fragment's UI handler so
 * the refresh runs on that handler's thread.
 */
package com.baidu.shucheng.ui.filebrowser;

import com.baidu.shucheng91.browser.filter.FileBrowserHelper;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;

class CopyFilesTask implements Runnable {
    CopyFilesTask(FileBrowserFragment fragment, File[] files, ArrayList sourceList, ArrayList targetList) {
        this.owner = fragment;
        this.files = files;
        this.sourceList = sourceList;
        this.targetList = targetList;
    }

    final FileBrowserFragment owner;
    final File[] files;
    final ArrayList sourceList;
    final ArrayList targetList;

    @Override
    public void run() {
        // A whole-storage search sorts relative to the app directory from StoragePaths, created if
        // needed; otherwise the fragment's current directory is used.
        FileBrowserHelper.sortFiles(owner.isWholeSearch ? new File(StoragePaths.getOrCreateAppDir()) : owner.currentDir, files, sourceList, targetList, owner.sortBy);
        owner.uiHandler.post(new RefreshFileListTask(this));
    }
}
