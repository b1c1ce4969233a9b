/*
 * Runnable that calls onFileOperationFinished on the hosting activity when it is a
 * FileOperationHost and its onLoginSuccess returns true; in FileBrowserActivity this enables the
 * filter button again.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.support.v4.app.FragmentActivity;

class EnableBarTask implements Runnable {
    EnableBarTask(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    final FileBrowserFragment fragment;

    @Override
    public void run() {
        FragmentActivity activity = fragment.getFragmentActivity();
        // instanceof also rejects a null activity, so a detached fragment does nothing.
        if (activity instanceof FileOperationHost && ((FileOperationHost) activity).onLoginSuccess()) {
            ((FileOperationHost) activity).onFileOperationFinished();
        }
    }
}
