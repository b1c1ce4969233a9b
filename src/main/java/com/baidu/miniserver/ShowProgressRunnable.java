package com.baidu.miniserver;

import com.nd.android.pandareader.dudu.R;

class ShowProgressRunnable implements Runnable {
    final FileTransferActivity activity;

    ShowProgressRunnable(FileTransferActivity activity) {
        this.activity = activity;
    }

    /**
     * Touches a view, so it must run on the UI thread. 0 is View.VISIBLE.
     */
    public void run() {
        this.activity.findViewById(R.id.pg).setVisibility(0);
    }
}
