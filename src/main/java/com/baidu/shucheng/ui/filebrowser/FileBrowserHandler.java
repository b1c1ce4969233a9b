/*
 * Main-thread handler that applies results from background work to the fragment. It opens the
 * search root or the current directory, shows finished query results, and updates the scan counter
 * text. After a file operation it rebuilds the list and asks the bookshelf handler to show a
 * toast.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;

class FileBrowserHandler extends Handler {
    FileBrowserHandler(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    final FileBrowserFragment fragment;
    public static final int MSG_OPEN_STORAGE = 7030;

    public static final int MSG_QUERY_DONE = 7040;
    public static final int MSG_SCAN_COUNT = 7050;
    public static final int MESSAGE_TOAST_TEXT = 7070;
    static final int MSG_TOAST_RES = 7060;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_OPEN_STORAGE:
                // A whole search starts from the best storage root; otherwise the current
                // directory is reopened.
                fragment.openPath(fragment.isWholeSearch ? new File(StoragePaths.getBestStorageRoot()) : fragment.currentDir);
                break;
            case MSG_QUERY_DONE:
                // obj is the File[] that FileScanTask sends, which is an empty array rather than
                // null when nothing was found.
                fragment.buildFileList((File[]) msg.obj);
                break;
            case MSG_SCAN_COUNT:
                if (fragment.scanCountView != null) {
                    // arg1 is the found count passed on by the scan callback, truncated to int.
                    fragment.scanCountView.setText(String.format(fragment.scanCountFormat, msg.arg1));
                }
                break;
            case MSG_TOAST_RES:
                fragment.buildFileList(fragment.pendingFiles);

                Handler handler = BookshelfManager.getInstance().getHandler();
                if (handler != null) {
                    // The toast runs on the bookshelf's handler through ShowToastTask, which also
                    // hides the fragment's waiting dialog; arg1 above zero chooses the lg string,
                    // otherwise ut.
                    int stringRes = msg.arg1 > 0 ? R.string.lg : R.string.ut;
                    handler.sendMessage(Message.obtain(handler, new ShowToastTask(this, stringRes)));
                }
                break;

            case MESSAGE_TOAST_TEXT:
                // obj must be a String, or the cast fails.
                String toastText = (String) msg.obj;
                ToastHelper.showShort(toastText);
                break;
            default:
                break;
        }
    }
}
