package com.baidu.shucheng91.download;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.nd.net.http.ByteArrayHolder;
import com.nd.net.http.DownloadBuffer;
import com.nd.net.http.HttpDownloadManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 下载接口
 * 
 */
public final class HttpDownloader extends DownloadRequest {

	Context context;

	/**
	 * 构造函数，使用该方法初始化下载器 / Constructor, using this method to initialize the
	 * downloader
	 */
	protected HttpDownloader(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 根据URL下载文件保存到指定路径 / download file from URL to specific path
	 * 
	 * @param url
	 *            下载地址 / URL to the file
	 * @param filePath
	 *            保存路径,包含文件名部分 / Full filepath on local storage
	 * @return {@link ResultMessage} 下载结果 / download result
	 */
	@Override
	public ResultMessage request(String url, String filePath, int retries) {
		// The retries argument is not passed on. Overwrite is always false and -1 is passed in its
		// place.
		return requestWithRetry(url, filePath, false, -1);
	}

	/**
	 * 根据URL下载文件保存到指定路径 / download file from URL to specific path
	 * 
	 * @param url
	 *            下载地址 / URL to the file
	 * @param filePath
	 *            保存路径,包含文件名部分 / Full filepath on local storage
	 * @param isAll
	 *            是否覆盖已有文件 / Flag for over write
	 * @param retries
	 *            未使用 / unused
	 * @return {@link ResultMessage} 下载结果 / download result
	 */
	@Override
	public ResultMessage requestWithRetry(String url, String filePath,
			boolean isAll, int retries) {
		return downloadFileWithListener(url, filePath, isAll, retries, null);
	}

	/**
	 * 根据URL下载文件保存到指定路径 / download file from URL to specific path
	 * 
	 * @param url
	 *            下载地址 / URL to the file
	 * @param filePath
	 *            保存路径,包含文件名部分 / Full filepath on local storage
	 * @param retries
	 * @param listener
	 * @return {@link ResultMessage} 下载结果 / download result
	 */
	public ResultMessage downloadFileWithListener(String url, String filePath,
			boolean isAll, int retries, DownloadStateListener listener) {
		// -90 marks "still pending". The callback replaces it with the final code: 0 on success,
		// -9 on any error.
		final ResultMessage result = new ResultMessage(-90);
		// Zeroed before startFileDownload so HttpDownloadManager receives 0 retries. It is zeroed
		// again afterwards so later requests on this instance also start at 0.
		this.setRetries(0);
		DownloadCallback<Integer> cb = new SyncDownloadCallback(this, listener,
				result);
		// The final argument, actionId, is not used by startFileDownload.
		startFileDownload(url, filePath, isAll, cb, -1);
		// Blocks until a callback moves the code off -90. Without a connect, complete or error
		// event this call does not return.
		waitWhileStatus(result, -90);
		this.setRetries(0);
		return result;
	}

	/**
	 * 启动下载服务 / Start download using low level implement
	 * 
	 * @param url
	 *            下载地址 / Uri to download from
	 * @param filePath
	 *            文件保存路径 / File save path
	 * @param overWrite
	 *            是否覆盖已有文件，用于断点续传 / Flag for over write
	 * @param cb
	 *            回调函数 / Callback functions
	 */
	public void startFileDownload(final String url, final String filePath,
			final boolean overWrite, final DownloadCallback<Integer> cb, int actionId) {
		final StringBuilder byteDownloaded = new StringBuilder();

		// An empty or null URL raises NullPointerException, not IllegalArgumentException.
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("URL is null");
		}


		String savePath = CommonUtils.getStringValue(filePath);
		// StoragePaths may hand back a different path for a 20 MB size (1024 * 1024 * 20 =
		// 20,971,520 bytes). The download is written to that returned path, not to filePath.
		savePath = StoragePaths.getPathForSize(savePath, 1024 * 1024 * 20); // 20M
		File saveFile = new File(savePath);
		// Parent directories are created for a file that does not yet exist yet, so the manager
		// can write into them.
		if (saveFile != null && !saveFile.exists()) {
			saveFile.getParentFile().mkdirs();
		}

		Logger.info("url: " + url);
		Logger.info("FilePath: " + filePath);
		Logger.info("isOverWrite " + overWrite);

		DownloadLogger.log(url);

		// 设置http事件回调
		DownloadBuffer listener = new DownloadBuffer(getCallbackHandler());
		listener.addListener(new ConnectFailureHandler(this, cb, url));
		// The URL is given twice: once to DownloadResultListener and once for the failure
		// statistics.
		listener.addListener(new HttpStatusFailureHandler(this, context, url, cb, url));
		// The same builder is filled by BodyCollector and read by ProcessCompleteHandler. Its text
		// reaches onSuccess as defaultUrl.
		listener.addListener(new BodyCollector(this, byteDownloaded));
		listener.addListener(new ProcessCompleteHandler(this, cb, byteDownloaded, url));
		listener.addListener(new ProcessErrorHandler(this, cb, url));
		listener.addListener(new ProgressHandler(this, cb));

		// These go on the shared manager singleton and must be set right before downloadFile. The
		// next request from any downloader uses whatever values were set last.
		HttpDownloadManager.getInstance().setRetries(getRetries());

		// set connection parameters
		HttpDownloadManager.getInstance().setConnectTimeout(getConnectTimeout());
		HttpDownloadManager.getInstance().setReadTimeout(getReadTimeout());
		// async function post a http request and return quickly
		HttpDownloadManager.getInstance().downloadFile(url, savePath, overWrite, this.getHeaders(), listener, context);
	}

	/**
	 * 通过网络获取文件内容 / Download file and return the content
	 * 
	 * @param url
	 *            下载地址 / Uri to download from
	 * @return byte[], 同步请求，直接返回文件内容，可以用于调用API或者同步获取图片等 / Download file and
	 *         return the content, sync
	 */
	@Override
	public byte[] download(String url, int retries) {
		return fetchBytesWithListener(url, retries, null);
	}

	/**
	 * 同步获取文件内容 / Download file and return the content
	 * 
	 * @param url
	 *            下载地址 / Uri to download from
	 * @param retries
	 *            未使用 / unused
	 * @param listener
	 *            HTTP状态监听回调 / HTTP status listener
	 * @return byte[], 同步请求，直接返回文件内容，可以用于调用API或者同步获取图片等 / Download file and
	 *         return the content, sync
	 */
	public byte[] fetchBytesWithListener(String url, int retries,
			DownloadStateListener listener) {
		// Only ByteArrayCallback's onSuccess fills this holder; on error it is never set.
		ByteArrayHolder byteResult = new ByteArrayHolder();
		ResultMessage rc = new ResultMessage(-90);
		DownloadCallback<ByteArrayHolder> cb = new ByteArrayCallback(this, listener, byteResult, rc);

		// The connect timeout argument, -1 here, is unused by fetchBytesAsync.
		fetchBytesAsync(url, cb, -1);

		waitWhileStatus(rc, -90);

		return byteResult.getBytes();
	}

	/**
	 * 异步获取文件内容 / Download file and return the content with low level
	 * implement
	 * 
	 * @param url
	 *            下载地址 / Uri to download from
	 * @param cb
	 *            获取文件内容后的回调函数 / Callback method
	 * @param connecttimeout
	 *            未使用 / unused
	 */
	public void fetchBytesAsync(final String url,
                                final DownloadCallback<ByteArrayHolder> cb,
                                int connecttimeout) {

		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("URL is null");
		}

		Logger.info("url: " + url);

		DownloadLogger.log(url);

		// The manager fills this private holder. FetchCompleteHandler passes it to cb, and
		// ByteArrayCallback copies the bytes into the caller's holder.
		final ByteArrayHolder result = new ByteArrayHolder();
		final StringBuilder byteDownloaded = new StringBuilder();

		// 设置http事件回调
		DownloadBuffer listener = new DownloadBuffer(getCallbackHandler());
		listener.addListener(new ConnectStatusHandler(this, cb));
		listener.addListener(new SyncStatusHandler(this, context, url, cb));
		listener.addListener(new StringBodyCollector(this, byteDownloaded));
		listener.addListener(new FetchCompleteHandler(this, cb, result, byteDownloaded));
		listener.addListener(new FetchErrorHandler(this, cb));

		HttpDownloadManager.getInstance().setRetries(getRetries());

		// set connection parameters
		HttpDownloadManager.getInstance().setConnectTimeout(getConnectTimeout());
		HttpDownloadManager.getInstance().setReadTimeout(getReadTimeout());
		try {
			// async function post a http request and return quickly
			HttpDownloadManager.getInstance().downloadBytes(url, result, this.getHeaders(), listener, context);
		} catch (Throwable e) {
			if (cb != null) {
				cb.onError(-1, new Exception(e));
			}
		}
	}

	/**
	 * 通过网络获取文件内容 / Download file and return the content
	 * 
	 * @param url
	 *            下载地址 / Uri to download from
	 * @param retries
	 *            未使用 / unused
	 * @return {@link InputStream}, 同步请求，直接返回文件内容，可以用于调用API或者同步获取图片等 / Download file and
	 *         return the content, sync
	 */
	@Override
	public InputStream open(String url, int retries) {
		return openStreamWithListener(url, retries, null);
	}

	/**
	 * 同步获取文件内容 / Download file and return the content
	 * 
	 * @param url
	 *            下载地址 / Uri to download from
	 * @param retries
	 *            未使用 / unused
	 * @param listener
	 *            HTTP状态监听回调 / HTTP status listener
	 * @return {@link InputStream}, 同步请求，直接返回文件内容，可以用于调用API或者同步获取图片等 / Download
	 *         file and return the content, sync
	 */
	public InputStream openStreamWithListener(String url, int retries,
			DownloadStateListener listener) {
		// The retries argument is dropped; -1 is passed instead.
		byte[] byteResult = fetchBytesWithListener(url, -1, listener);

		// Returns null when no bytes were fetched. Otherwise it returns a buffered stream over the
		// in-memory array.
		if (byteResult != null) {
			InputStream is = new ByteArrayInputStream(byteResult);
			if (is != null) {
				is = new BufferedInputStream(is);
			}
			return is;
		}
		return null;
	}

}
