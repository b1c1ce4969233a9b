/*
 * UI-thread step that opens SignActivity with the value "530" when a network is available, and
 * otherwise shows a short toast from a string resource.
 */
package com.baidu.shucheng.ui.main;

import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.zone.personal.SignActivity;
import com.nd.android.pandareader.dudu.R;

class ShowSignRunnable implements Runnable {
    final AwaitUiRunnable parent;

    ShowSignRunnable(AwaitUiRunnable runnable) {
        this.parent = runnable;
    }

    @Override
    public void run() {
        if (!DownloadManager.isNetworkAvailable()) {
            ToastHelper.showShortResId(R.string.fy);
        } else {
            SignActivity.start(this.parent.activity, "530");
        }
    }
}
