/*
 * On each broadcast, hands a new ChapterDataLoader to TaskExecutor to reload the directory page.
 * The broadcast is ignored when ObleTecCompat.isCMLSite is true for the activity's siteId.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.shucheng.common.TaskExecutor;
import com.nd.android.pandareaderlib.util.Logger;
import com.brivirix.compat.obletec.ObleTecCompat;

class ChapterRefreshReceiver extends BroadcastReceiver {
	final ROChapterActivity activity;
	ChapterRefreshReceiver(ROChapterActivity activity) {
		this.activity = activity;
	}
	@Override
    public void onReceive(Context context, Intent intent) {
		Logger.log("xxxxx","目录页接收刷新");
        if (!ObleTecCompat.isCMLSite(this.activity.siteId)) {
            TaskExecutor.execute(new ChapterDataLoader(this));
        }
    }
}
