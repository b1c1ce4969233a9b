package com.baidu.shucheng.ui.filebrowser;

import android.os.Message;

class TouchPointListener implements ScrollCallback {
    TouchPointListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    final FileBrowserFragment fragment;

    @Override
    public void onScroll(float x, float y) {
        // Coordinates are truncated to int. The handler shows only arg1 in scanCountView.
        Message msg = fragment.uiHandler.obtainMessage(FileBrowserHandler.MSG_TOUCH_CHANGED, (int) x, (int) y);
        fragment.uiHandler.sendMessage(msg);
    }
}
