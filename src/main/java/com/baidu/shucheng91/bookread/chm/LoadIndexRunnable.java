/*
 * Runs on TaskExecutor and only posts message 0, so ChapterIndexHandler builds the list on the
 * main thread.
 */
package com.baidu.shucheng91.bookread.chm;

class LoadIndexRunnable implements Runnable {

	final CHMIndex2Activity activity;

	LoadIndexRunnable(CHMIndex2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
	}

}
