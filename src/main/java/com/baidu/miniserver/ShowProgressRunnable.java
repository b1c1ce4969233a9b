package com.baidu.miniserver;

import android.view.View;

import com.nd.android.pandareader.dudu.R;

class ShowProgressRunnable implements Runnable {
    final FileTransferActivity activity;

    ShowProgressRunnable(FileTransferActivity activity) {
        this.activity = activity;
    }

    /**
     * Touches a view, so it must run on the UI thread.
     */
    public void run() {
        this.activity.findViewById(R.id.pg).setVisibility(View.VISIBLE);
    }
}
