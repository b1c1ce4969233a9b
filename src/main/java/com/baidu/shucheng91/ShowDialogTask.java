/*
 * Runnable that keeps a dialog's url and height so that showDialog can be called later with them,
 * on whatever thread runs it.
 */
package com.baidu.shucheng91;

/**
 * Shows the web dialog from the main thread.
 */
class ShowDialogTask implements Runnable {
    final BaseActivity activity;
    final String url;
    final int height;

    ShowDialogTask(BaseActivity activity, String url, int height) {
        this.activity = activity;
        this.url = url;
        this.height = height;
    }

    @Override
    public void run() {
        this.activity.showDialog(this.url, this.height);
    }
}
