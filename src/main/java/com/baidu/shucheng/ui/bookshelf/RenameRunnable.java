/*
 * Renames a file for the rename dialog and is passed to the activity's showWaiting. On success it
 * updates the dialog's path and name, leaves edit mode on the UI thread, shows a toast and sends
 * message 101 to the shelf handler. A failure status or any exception only shows the failure
 * toast.
 */
package com.baidu.shucheng.ui.bookshelf;

import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.database.ChapterDatabase;
import com.baidu.shucheng91.favorite.BookMarkDao;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.util.ArrayList;

class RenameRunnable implements Runnable {
    final FileRenameDialog owner;
    final File file;
    final String newPath;

    RenameRunnable(FileRenameDialog owner, File oldFile, String newPath) {
        this.owner = owner;
        this.file = oldFile;
        this.newPath = newPath;
    }

    @Override
    public void run() {
        try {
            // The store list is built once per dialog and kept, so later renames reuse the same
            // three objects.
            if (owner.shareTargets == null) {
                owner.shareTargets = new ArrayList<>(2);
                owner.shareTargets.add(new ReadingRecordDatabase());
                owner.shareTargets.add(new BookMarkDao());
                owner.shareTargets.add(new ChapterDatabase());
            }
            int status = BookFileScanner.rename(file, newPath, owner.shareTargets);
            if (status == BookFileScanner.RENAME_SUCCESS) {
                owner.filePath = newPath;
                owner.displayName = CommonUtils.getFileNameNoExt(owner.filePath);
                // The edit-state change goes through runOnUiThread, so the views are updated on
                // the UI thread whichever thread runs this.
                owner.activity.runOnUiThread(new DismissAfterRenameRunnable(this));
                int textId = R.string.j7;
                ToastHelper.showShortResId(textId);
                BookshelfManager.getInstance().getHandler().sendEmptyMessage(101);
            } else {
                int textId = R.string.j6;
                ToastHelper.showShortResId(textId);
            }
        } catch (Exception e) {
            Logger.logException(e);
            int textId = R.string.j6;
            ToastHelper.showShortResId(textId);
        }
    }
}
