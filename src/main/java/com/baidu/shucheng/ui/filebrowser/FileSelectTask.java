/*
 * Runnable that passes its stored file to the fragment's addFileHeader when run, so the call can
 * be posted for later.
 */
package com.baidu.shucheng.ui.filebrowser;

import java.io.File;

class FileSelectTask implements Runnable {
    final FileBrowserFragment fragment;
    final File file;

    FileSelectTask(FileBrowserFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void run() {
        this.fragment.addFileHeader(this.file);
    }
}
