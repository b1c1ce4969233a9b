package com.baidu.shucheng91;

import com.bririvel.wrapper.BririvelManager;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * Background part of the start: builds the shared file downloader (its request queue and the
 * "pandaNet" disk cache), which book and plug-in downloads use.
 */
class StartupTask implements Runnable {
    final ApplicationInit app;

    StartupTask(ApplicationInit app) {
        this.app = app;
    }

    @Override
    public void run() {
        try {
            if (BririvelManager.getDownloader() == null) {
                BririvelManager.init(this.app);
            }
        } catch (IllegalStateException e) {
            // already built by an earlier start in this process
            Logger.warn(e);
        }
    }
}
