/*
 * Holds the single DownloadNotifier, created once during class initialization.
 */
package com.baidu.shucheng91.download;

class DownloadNotifierHolder {

	static final DownloadNotifier instance;
	static {
		instance = new DownloadNotifier();
	}
}
