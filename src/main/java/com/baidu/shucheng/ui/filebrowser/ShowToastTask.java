/*
 * Posted to the bookshelf handler by FileBrowserHandler after a file operation; hides the
 * fragment's waiting dialog and then shows the given short toast string.
 */
package com.baidu.shucheng.ui.filebrowser;

import com.baidu.shucheng91.common.ToastHelper;

class ShowToastTask implements Runnable {
    ShowToastTask(FileBrowserHandler handler, int id) {
        this.handler = handler;
        this.messageId = id;
    }

    final FileBrowserHandler handler;
    final int messageId;

    @Override
    public void run() {
        handler.fragment.hideWaitingDialog();
        ToastHelper.showShortResId(messageId);
    }
}
