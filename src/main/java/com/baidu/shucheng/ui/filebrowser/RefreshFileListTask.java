/*
 * Rebuilds the file list: it fills folderItems and fileItems from the owning CopyFilesTask's
 * target and source lists, merges them into displayItems and installs a fresh FileListAdapter on
 * fileListView. It then picks a row to scroll to, the pending gotoPath entry or a name returned by
 * the populate calls, and may post SelectedItemAnimator for it. Last it updates path labels,
 * dismisses the scan progress dialog, clears selection and, even after an exception, resets busy.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.text.TextUtils;

import com.baidu.shucheng91.browser.filter.FileBrowserHelper;
import com.baidu.shucheng91.browser.iconifiedText.FileListAdapter;
import com.nd.android.pandareaderlib.util.Logger;

class RefreshFileListTask implements Runnable {

    final CopyFilesTask owner;

    RefreshFileListTask(CopyFilesTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            final String targetFileName = FileBrowserHelper.populateBooks(owner.targetList,
                    this.owner.owner.folderItems, this.owner.owner.lastDir, true);
            final String sourceFileName = FileBrowserHelper.populateItems(owner.sourceList,
                    this.owner.owner.fileItems, this.owner.owner.lastDir, true);

            FileBrowserHelper
                    .mergeLists(this.owner.owner.displayItems, this.owner.owner.fileItems, this.owner.owner.folderItems);

            String confirmFileName = null;

            // The target list's name wins; the source name is used only when the target one is
            // empty, e.g. "" and "a.txt" give "a.txt".
            if (TextUtils.isEmpty(targetFileName)) {
                if (!TextUtils.isEmpty(sourceFileName)) {
                    confirmFileName = sourceFileName;
                }
            } else {
                confirmFileName = targetFileName;
            }

            boolean animateSelection = false;
            int selection = -1;
            // A pending gotoPath outside whole search takes precedence and is cleared so it
            // applies only once. animateSelection marks that the found row should also be animated.
            if (!this.owner.owner.isWholeSearch && !TextUtils.isEmpty(this.owner.owner.gotoPath)) {
                // Only the last path segment is matched, e.g. /sdcard/books/a.txt looks up a.txt.
                final String xsName = this.owner.owner.gotoPath.substring(this.owner.owner.gotoPath.lastIndexOf("/") + 1);
                selection = FileBrowserHelper.indexOfName(this.owner.owner.displayItems, xsName);

                this.owner.owner.gotoPath = null;

                animateSelection = true;
            } else {
                selection = FileBrowserHelper.indexOfName(this.owner.owner.displayItems, confirmFileName);
            }

            if (this.owner.owner.fileAdapter != null) {
                this.owner.owner.fileAdapter.shutdown();
            }

            // scanType 1001 is passed as the adapter's boolean flag and also skips marking sortBy
            // as the selected position.
            this.owner.owner.fileAdapter = new FileListAdapter(this.owner.owner.getFragmentActivity(),
                    this.owner.owner.scanType == 1001);

            if (this.owner.owner.scanType != 1001) {
                this.owner.owner.fileAdapter.setSelectedPosition(this.owner.owner.sortBy);
            }

            this.owner.owner.fileAdapter.setListener(new FileItemActionListener(this));

            this.owner.owner.fileAdapter.setSelectMode(this.owner.owner.isSelectMode());
            this.owner.owner.fileAdapter.setItems(this.owner.owner.displayItems);
            this.owner.owner.fileListView.setAdapter(this.owner.owner.fileAdapter);
            this.owner.owner.fileAdapter.notifyDataSetChanged();

            // After a sort change no row is scrolled to or animated; the flag is reset below for
            // the next refresh.
            if (!this.owner.owner.sortChanged) {
                if (selection != -1) {
                    // clickedIndex is the absolute row SelectedItemAnimator later looks up.
                    this.owner.owner.clickedIndex = selection;
                    this.owner.owner.fileListView.setSelection(selection);

                    if (animateSelection) {
                        if (this.owner.owner.fileListView != null) {
                            this.owner.owner.fileListView.post(new SelectedItemAnimator(this));
                        }
                    }
                }
            }

            this.owner.owner.sortChanged = false;

            this.owner.owner.updatePathLabels();
            if (this.owner.owner.scanProgressDialog != null && this.owner.owner.scanProgressDialog.isShowing()) {
                this.owner.owner.scanProgressDialog.dismiss();
            }

            this.owner.owner.clearSelection(this.owner.owner.displayItems);
        } catch (Exception e) {
            Logger.e(e);
        }

        // busy is reset outside the try so a failed refresh does not leave FileItemClickListener
        // ignoring taps.
        this.owner.owner.busy = false;
    }
}
