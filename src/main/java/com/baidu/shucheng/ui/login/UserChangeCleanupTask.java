/*
 * Runs when the logged-in user changes: stops the current AdvancerManager work, then deletes the
 * bookCatalogDB database.
 */
package com.baidu.shucheng.ui.login;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.zone.loder.AdvancerManager;
import com.nd.android.pandareaderlib.util.Logger;

final class UserChangeCleanupTask implements Runnable {
    @Override
    public void run() {
        AdvancerManager.stopCurrent(false, false);
        boolean deleted = ApplicationInit.appContext.deleteDatabase("bookCatalogDB");
        Logger.log("xxxxx", "user changed , delete database " + deleted);
        // A failed first delete is retried once.
        if (!deleted) {
            ApplicationInit.appContext.deleteDatabase("bookCatalogDB");
        }
    }
}
