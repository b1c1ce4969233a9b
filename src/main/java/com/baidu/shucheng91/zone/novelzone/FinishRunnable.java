/*
 * Closes the directory activity by calling finishBySuper when run.
 */
package com.baidu.shucheng91.zone.novelzone;

class FinishRunnable implements Runnable {
	final ROChapterActivity activity;
	FinishRunnable(ROChapterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.finishBySuper();
	}
}
