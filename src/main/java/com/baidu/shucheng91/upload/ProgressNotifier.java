/*
 * Runnable carrying one progress fraction to a listener, so the uploader can post it onto a
 * Handler's thread.
 */
package com.baidu.shucheng91.upload;

final class ProgressNotifier implements Runnable {
	final UploadCallback listener;
	final float progress;

	ProgressNotifier(UploadCallback listener, float progress) {
		super();
		this.listener = listener;
		this.progress = progress;
	}

	@Override
	public void run() {
		listener.onProgress(progress);
	}
}
