package com.baidu.shucheng.ui.filebrowser;

import com.baidu.shucheng91.browser.filter.FileBrowserHelper;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;

class CopyFilesTask implements Runnable {
    CopyFilesTask(FileBrowserFragment fragment, File[] files, ArrayList sourceList, ArrayList targetList) {
        this.fragment = fragment;
        this.files = files;
        this.sourceList = sourceList;
        this.targetList = targetList;
    }

    final FileBrowserFragment fragment;
    final File[] files;
    final ArrayList sourceList;
    final ArrayList targetList;

    @Override
    public void run() {
        // Copies into the app directory on a whole search, otherwise into the current directory,
        // keeping the fragment's sort order.
        FileBrowserHelper.copyFiles(fragment.isWholeSearch ? new File(StoragePaths.getOrCreateAppDir()) : fragment.currentDir, files, sourceList, targetList, fragment.sortBy);
        // The list refresh is posted to uiHandler so it runs on that handler's thread after the
        // copy returns.
        fragment.uiHandler.post(new RefreshFileListTask(this));
    }
}
