/*
 * Receives the events of a chapter load; five callbacks must be implemented, while the result,
 * range and progress callbacks are optional and do nothing by default.
 */
package com.baidu.shucheng91.zone.loder;

import com.baidu.shucheng91.common.ResultMessage;

public abstract class LoadListener {

	public void onResult(ResultMessage resultMessage){}

	public void onRange(int count, int range) {
	}

	public void onProgress(int size) {
	}

	public abstract void onStart();

	public abstract void onPercent(int percent);

	public abstract void onError(int status, String msg);

	public abstract void onChapterDone(ChapterAdvancer chapterAdvancer, boolean done, String msg);

	public abstract void onMessage(String msg);
}
