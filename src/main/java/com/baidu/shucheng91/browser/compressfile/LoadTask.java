/*
 * Worker-thread half of the loading: it runs initTopBar and logs any Throwable instead of
 * rethrowing. That way LoadDoneTask is still posted to the UI thread and the waiting state ends.
 */
package com.baidu.shucheng91.browser.compressfile;

import com.nd.android.pandareaderlib.util.Logger;

class LoadTask implements Runnable {

    final CompressFileActivity activity;

    LoadTask(CompressFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            this.activity.initTopBar();
        } catch (Throwable e) {
            Logger.error(e);
        }
        this.activity.runOnUiThread(new LoadDoneTask(this));
    }
}
