package com.baidu.shucheng.ui.filebrowser;

import android.os.Message;

class TouchPointListener implements ScrollCallback {
    TouchPointListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    final FileBrowserFragment fragment;

    @Override
    public void onFilesFound(float count, float extra) {
        // Both values are truncated to int. The handler shows only arg1 in scanCountView.
        Message msg = fragment.uiHandler.obtainMessage(FileBrowserHandler.MSG_SCAN_COUNT, (int) count, (int) extra);
        fragment.uiHandler.sendMessage(msg);
    }
}
