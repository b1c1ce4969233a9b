/*
 * Keeps process-wide download state. DownloadManagerHolder creates the single instance, which
 * records whether a download is in progress and holds the current DownloadData. Callers set and
 * read these values directly.
 */
package com.baidu.shucheng91.zone;

import com.baidu.shucheng91.download.DownloadData;

public class DownloadManager {

	/**
	 * Package-private so DownloadManagerHolder can build the single instance.
	 */
	DownloadManager() {
	}

	/**
	 * 下载管理器单例对象获取方法
	 * 
	 * @return 下载管理器
	 */
	public static DownloadManager getInstance() {
		// Every caller gets the same instance, created when the holder class loads.
		return DownloadManagerHolder.instance;
	}

	/**
	 * 下载进行中
	 */
	private boolean downloading = false;

	@SuppressWarnings("unused")
	private boolean paused = false;

	@SuppressWarnings("unused")
	private boolean autoRetry = true;

	@SuppressWarnings("unused")
	private boolean cancelled = false;

	@SuppressWarnings("unused")
	private boolean finished = false;

	/**
	 * 下载数据
	 */
	private DownloadData downloadData;
	public boolean isDownloading(){
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public void setDownloadData(DownloadData downloadData) {
		this.downloadData = downloadData;
	}

}
