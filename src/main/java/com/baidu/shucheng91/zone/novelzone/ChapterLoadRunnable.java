/*
 * Starts reading the given chapter data with the activity's last load type, passing the negation
 * of AdvancerManager.isBatchPurchase() as read when run.
 */
package com.baidu.shucheng91.zone.novelzone;

import com.baidu.shucheng91.zone.loder.AdvancerManager;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;

class ChapterLoadRunnable implements Runnable {
	final ROChapterActivity activity;
	final ChapterAdvancer data;
	ChapterLoadRunnable(ROChapterActivity activity, ChapterAdvancer data) {
		this.activity = activity;
		this.data = data;
	}
	@Override
    public void run() {
    	activity.startReading(data, activity.lastLoadType, !AdvancerManager.isBatchPurchase());
    }
}
