/*
 * Background task queued by AbstractShelfGuide. Without a network connection it calls
 * UserGradeOffline.showOffline; otherwise it syncs a new GradeBookOrder. It holds the activity
 * only to get the application context.
 */
package com.baidu.shucheng91.common.guide;

import com.baidu.shucheng.updatemgr.net.NetworkUtil;
import com.baidu.shucheng91.bookshelf.usergrade.GradeBookOrder;
import com.baidu.shucheng91.bookshelf.usergrade.UserGradeOffline;

class UpdateCheckTask implements Runnable {

    final AbstractShelfGuide guide;

    UpdateCheckTask(AbstractShelfGuide activity) {
        this.guide = activity;
    }

    @Override
    public void run() {
        if (!NetworkUtil.isNetworkAvailable(guide.getApplicationContext())) {
            UserGradeOffline.showOffline();
            return;
        }

        new GradeBookOrder().sync();
    }
}
