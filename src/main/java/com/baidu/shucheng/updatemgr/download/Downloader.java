/*
 * Starts file downloads through the shared DownloadClient. Each download call wires a fresh
 * DownloadHandler on one static background looper to six listeners that route progress, HTTP
 * status, content, finish, errors and steps into a single DownloadCallback; FinishListener and
 * ErrorListener then call resetRetries and cancel.
 */
package com.baidu.shucheng.updatemgr.download;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.net.download.DownloadClient;
import com.nd.net.download.DownloadHandler;

import java.io.File;
import java.util.HashMap;

public class Downloader {
	private HashMap<String, Object> params;
	/**
	 * Created once for the class; every DownloadHandler is built on this one download_factory
	 * thread's looper.
	 */
	private static final Looper looper;
	/**
	 * Milliseconds: 30 * 1000 = 30 seconds, for both timeouts.
	 */
	private int connectTimeout = 30*1000;
	private int readTimeout= 30*1000;
	private int retries = 0;
	
	static {
		HandlerThread t = new HandlerThread("download_factory");
		t.start();
		looper = t.getLooper();
	}
	
	public HashMap<String, Object> getParams() {
		return params;
	}

	
	/**
	 * 连接超时时间
	 */
	public int getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * 读取数据超时时间
	 */
	public int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * 下载重试次数
	 */
	public int getRetries() {
		return (this.retries);
	}
	

	/**
	 * 下载文件
	 */
	public void download(String url, String path, boolean resumeable,
			final DownloadCallback<Integer> callback, int id, Context ctx) {
		// A null or empty URL throws before any file or client work.
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("URL is null");
		}
		// The result text begins with the URL itself; ContentListener appends the downloaded
		// content after it.
		final StringBuilder sb = new StringBuilder();
		sb.append(url);
		final File file = new File(path);
		if (file != null && !file.exists()) {
			file.getParentFile().mkdirs();
		}
		DownloadHandler downloader = new DownloadHandler(looper);
		downloader.setListener(new ProgressListener(this, callback));
		downloader.setListener(new StatusListener(this, callback));
		downloader.setListener(new ContentListener(this, sb));
		downloader.setListener(new FinishListener(this, callback, sb));
		downloader.setListener(new ErrorListener(this, callback));
		downloader.setListener(new ByteProgressListener(this, callback));

		// These are settings on the shared client instance, so they apply to whatever it runs
		// next.
		DownloadClient.getInstance().setRetryCount(getRetries()); // 重试次数.
		DownloadClient.getInstance().setReadTimeout(getReadTimeout()); // 读超时时间.
		DownloadClient.getInstance().setConnectTimeout(getConnectTimeout()); // 连接超时时间.
		DownloadClient.getInstance().download(url, path, resumeable, getParams(), downloader,
				ctx);
	}

	/**
	 * 重置状态
	 */
	final void resetRetries() {
		retries = 0;
		DownloadClient.getInstance().setRetryCount(0L);
	}
	/**
	 * 终止下载
	 * 
	 * @param id
	 */
	final void cancel(int id) {
		DownloadClient.getInstance().cancel(id);
	}
	
	
}
