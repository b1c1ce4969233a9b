/*
 * On click, releases the fragment's file opener and clears its busy flag, the flag FileScanTask
 * sets while a scan runs.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    ReloadClickListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    final FileBrowserFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.fileOpener.release();
        fragment.busy = false;
    }
}
