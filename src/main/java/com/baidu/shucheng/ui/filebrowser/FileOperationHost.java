/*
 * Activity callbacks; the delete and rename tasks call refreshFileList after changing files.
 */
package com.baidu.shucheng.ui.filebrowser;

public abstract interface FileOperationHost {
    public abstract boolean onLoginSuccess();

    public abstract void resetResults();

    public abstract void onFileOperationFinished();

    public abstract void refreshFileList();
}
