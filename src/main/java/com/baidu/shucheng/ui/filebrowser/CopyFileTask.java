package com.baidu.shucheng.ui.filebrowser;

import com.baidu.shucheng91.browser.filter.FileBrowserHelper;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

class CopyFileTask implements Runnable {
    final FileBrowserFragment fragment;
    final File source;
    final File target;
    final boolean overwrite;

    CopyFileTask(FileBrowserFragment fragment, File source, File target, boolean overwrite) {
        this.fragment = fragment;
        this.source = source;
        this.target = target;
        this.overwrite = overwrite;
    }

    @Override
    public void run() {
        try {
            // A status above 1 skips the copy. Both outcomes send a MESSAGE_TOAST_TEXT message, each
            // with its own text. On an exception, only a log entry is made and no message is sent.
            if (FileBrowserHelper.maxDepth(this.source, 0) > 1) {
                this.fragment.uiHandler.sendMessage(this.fragment.uiHandler.obtainMessage(FileBrowserHandler.MESSAGE_TOAST_TEXT,
                        this.fragment.getResources().getString(R.string.em)));
            } else {
                this.fragment.copyFileWithFilter(this.source, this.target, this.overwrite);
                this.fragment.uiHandler.sendMessage(this.fragment.uiHandler.obtainMessage(FileBrowserHandler.MESSAGE_TOAST_TEXT,
                        this.fragment.getResources().getString(R.string.lg)));
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
