/*
 * Renames in the background through BookFileScanner.renameBook with the fragment's extraItems; on
 * success it queues message 7020 and MSG_OPEN_STORAGE on the fragment's handler and asks a
 * FileOperationHost activity to refresh. Exceptions are logged.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.support.v4.app.FragmentActivity;

import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

class RenameFileTask implements Runnable {
    final RenameClickListener clickListener;
    final File file;
    final String newPath;

    RenameFileTask(RenameClickListener clickListener, File file, String newPath) {
        this.clickListener = clickListener;
        this.file = file;
        this.newPath = newPath;
    }

    @Override
    public void run() {
        try {
            boolean undoSucc = BookFileScanner.renameBook(this.file, this.newPath, this.clickListener.fragment.extraItems) == BookFileScanner.RESULT_SUCCESS;
            // Any result other than RESULT_SUCCESS ends the task with no messages and no refresh.
            if (!undoSucc)
                return;

            // Both messages use the same 800 ms delay, so they are delivered in the order sent.
            this.clickListener.fragment.uiHandler.sendEmptyMessageDelayed(7020, 800L);

            this.clickListener.fragment.uiHandler.sendEmptyMessageDelayed(FileBrowserHandler.MSG_OPEN_STORAGE, 800L);

            FragmentActivity activity = this.clickListener.fragment.getFragmentActivity();

            if ((activity instanceof FileOperationHost)) {
                FileOperationHost host = (FileOperationHost) activity;
                host.refreshFileList();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
