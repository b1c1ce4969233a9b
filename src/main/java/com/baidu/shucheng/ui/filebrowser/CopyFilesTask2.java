/*
 * Copies each selected file item into a target folder and posts the number copied to the browser's
 * UI handler. If no target folder is given, it copies into the app directory. It shares the
 * browser's pendingRefresh flag: run() clears it at the start and stops without reporting if the
 * flag is raised again during the loop. During a whole search the source path comes from the item;
 * otherwise it is built from the browser's current directory and the item name.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.text.TextUtils;

import com.baidu.shucheng91.browser.iconifiedText.FileItem;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

class CopyFilesTask2 implements Runnable {

    final FileBrowserFragment browser;
    final Collection files;
    final String targetDir;

    CopyFilesTask2(FileBrowserFragment fileBrowserFragment, Collection collection, String targetDir) {
        this.browser = fileBrowserFragment;
        this.files = collection;
        this.targetDir = targetDir;
    }

    @Override
    public void run() {
        try {
            FileBrowserFragment fileBrowserFragment = browser;
            // Cleared first so that only a raise during this run stops it; a flag left set by an
            // earlier run would otherwise end the loop on the first item.
            fileBrowserFragment.pendingRefresh = false;
            Iterator it = files.iterator();
            int copiedCount = 0;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                FileItem fileItem = (FileItem) it.next();
                // The browser raises this flag to stop the copy early.
                if (!browser.pendingRefresh) {
                    if (!TextUtils.isEmpty(fileItem.getPath()) && fileItem.isSelected()) {
                        String fileName = fileItem.getName();
                        // A null or empty targetDir sends the copy to the app directory, so an
                        // item named a.txt goes to that directory plus "/a.txt".
                        String targetFilePath = TextUtils.isEmpty(targetDir) ? StoragePaths.getOrCreateAppDir() + "/" + fileName : targetDir + "/" + fileName;
                        // Search results can come from any folder, so only their own path is
                        // reliable; otherwise currentDir plus the name is used.
                        String sourceFilePath = browser.isWholeSearch ? fileItem.getPath() : String.valueOf(browser.currentDir) + "/" + fileName;
                        File sourceFile = new File(sourceFilePath);
                        File targetFile = new File(targetFilePath);
                        // Items whose target path BookshelfManager.isExistingFile reports, or
                        // whose source is not a regular file, are skipped and not counted.
                        if (!com.baidu.shucheng91.bookshelf.BookshelfManager.isExistingFile(targetFilePath) && sourceFile.isFile()) {
                            browser.copyFileWithFilter(sourceFile, targetFile, false);
                            copiedCount++;
                        }
                    }
                } else {
                    // A stopped copy returns before the message below, so no count is reported.
                    return;
                }
            }
            // The copied count travels as arg1 of MSG_TOAST_RES.
            browser.uiHandler.sendMessage(browser.uiHandler.obtainMessage(FileBrowserHandler.MSG_TOAST_RES, copiedCount, 0));
        } catch (Exception e) {
            // Any exception ends the copy and is only logged, so no count is posted either.
            Logger.e(e);
        }
    }
}
