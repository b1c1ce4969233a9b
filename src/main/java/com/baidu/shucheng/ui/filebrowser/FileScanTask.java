/*
 * Background scan that chooses a search by the fragment's scanType, counts the regular files
 * found, and posts the result array to the UI handler as MSG_QUERY_DONE. The fragment's busy flag
 * is set before searching, progress is reported through scanCountCallback, and reload() runs
 * afterwards even when the search throws.
 */
package com.baidu.shucheng.ui.filebrowser;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.browser.filter.KeywordFileFilter;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.shucheng91.util.files.FileUtils;
import com.nd.android.pandareader.dudu.R;

import java.io.File;

class FileScanTask implements Runnable {
    FileScanTask(FileBrowserFragment fragment, File[] files) {
        this.fragment = fragment;
        this.files = files;
    }

    final FileBrowserFragment fragment;
    final File[] files;

    @Override
    public void run() {
        File[] targets = null;
        int count = 0;
        try {
            fragment.refreshList();
            fragment.busy = true;

            // 1000 uses the fragment's menu titles both as the type list and in the name filter.
            if (fragment.scanType == 1000) {
                targets = fragment.fileOpener.searchFiles(files, fragment.menuTitles, new FileNameFilter(fragment.menuTitles, false), fragment.isWholeSearch, fragment.scanCountCallback);
            } else if (fragment.scanType == 1001) {
                // 1001 is the keyword search: it always searches all roots, whatever isWholeSearch
                // is, and records the keyword with its result count for statistics.
                targets = fragment.fileOpener.searchFiles(files, ApplicationInit.appContext.getResources().getStringArray(R.array.a_), new KeywordFileFilter(fragment.searchKeyword, false), true, fragment.scanCountCallback);
                int resultCount = targets == null ? 0 : targets.length;
                StatHelper.trackLocalSearch(ApplicationInit.appContext, fragment.searchKeyword, resultCount);
            } else {
                String[] fileTypes = ApplicationInit.appContext.getResources().getStringArray(R.array.a_);
                // A scanType below the type array's length selects one type by index; for example,
                // 2 narrows the search to the third entry. SortItemClickListener sets it from the
                // clicked position.
                if (fragment.scanType < fileTypes.length) {
                    fileTypes = new String[]{fileTypes[fragment.scanType]};
                    targets = fragment.fileOpener.searchFiles(files, fileTypes, new FileNameFilter(fileTypes, false), fragment.isWholeSearch, fragment.scanCountCallback);
                } else if (files != null && files.length > 0) {
                    targets = FileUtils.listFilesWithProgress(files[0], new FileNameFilter(fileTypes, true), fragment.isWholeSearch, fragment.scanCountCallback);
                }
            }
            // Null results become an empty array, so the handler always receives a File[].
            if (targets == null) {
                targets = new File[0];
            }
            int length = targets.length;
            // Directories can be in the result, but totalCount counts only regular files.
            for (int i = 0; i < length; i++) {
                if (targets[i].isFile()) {
                    count++;
                }
            }
            fragment.totalCount = count;
            fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(FileBrowserHandler.MSG_QUERY_DONE, targets));
        } catch (Exception e) {
            // A failure skips the result message but not the reload below.
            e.printStackTrace();
        }
        fragment.reload();

    }
}
