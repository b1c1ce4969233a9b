/*
 * Creates the single DownloadManager when this holder class is first loaded.
 */
package com.baidu.shucheng91.zone;

/**
 * 单例
 */
class DownloadManagerHolder {
	static final DownloadManager instance = new DownloadManager();
}
