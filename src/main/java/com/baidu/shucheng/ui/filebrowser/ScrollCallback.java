package com.baidu.shucheng.ui.filebrowser;

/**
 * Receives the running count of files a scan has found, as a float, with a second value the
 * file browser does not read.
 */
public abstract interface ScrollCallback {
    public abstract void onFilesFound(float count, float extra);
}
