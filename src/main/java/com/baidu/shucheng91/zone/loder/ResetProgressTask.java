/*
 * Clears priceView's text and restores the idle fs background. DownloadProgressHandler posts it
 * 300 ms after showing 100%, which keeps the full bar visible briefly.
 */
package com.baidu.shucheng91.zone.loder;

import com.nd.android.pandareader.dudu.R;

class ResetProgressTask implements Runnable {

    final DownloadProgressHandler handler;
    ResetProgressTask(DownloadProgressHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.outer.priceView != null) {
            handler.outer.priceView.setText("");
            handler.outer.priceView.setBackgroundResource(R.drawable.fs);
        }
    }
}
