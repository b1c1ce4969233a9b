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
import java.io.InputStream;

/**
 * 下载接口
 */
public final class FileDownloader extends DownloadRequest {

    private Context context;

    /**
     * 构造函数，使用该方法初始化下载器 / Constructor, using this method to initialize the
     * downloader
     */
    protected FileDownloader(Context context) {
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
        // retries is passed on as the read timeout, and overwrite is always false.
        return requestWithRetry(url, filePath, false, retries);
    }

    /**
     * 根据URL下载文件保存到指定路径 / download file from URL to specific path
     *
     * @param url
     *            下载地址 / URL to the file
     * @param filePath
     *            保存路径,包含文件名部分 / Full filepath on local storage
     * @param overWrite
     *            是否覆盖已有文件 / Flag for over write
     * @param retrytimeout
     *            读取超时时间，<=0 代表使用默认值 / read timeout, default when <= 0
     * @return {@link ResultMessage} 下载结果 / download result
     */
    @Override
    public ResultMessage requestWithRetry(String url, String filePath,
                                          boolean overWrite, int retrytimeout) {
        return downloadFileWithListener(url, filePath, overWrite, retrytimeout, null);
    }

    /**
     * 根据URL下载文件保存到指定路径 / download file from URL to specific path
     *
     * @param url
     *            下载地址 / URL to the file
     * @param filePath
     *            保存路径,包含文件名部分 / Full filepath on local storage
     * @param retrytimeout
     * @param listener
     * @return {@link ResultMessage} 下载结果 / download result
     */
    public ResultMessage downloadFileWithListener(String url, String filePath,
                                                  boolean overWrite, int retrytimeout, DownloadStateListener listener) {
        // -90 marks "still pending" until a callback sets the final code.
        final ResultMessage result = new ResultMessage(
                -90);
        DownloadCallback<Integer> cb = new IntegerResultHandler(this, listener, result);
        // retrytimeout becomes the read timeout; values <= 0 use getReadTimeout().
        startFileDownload(url, filePath, overWrite, cb, retrytimeout);
        // Blocks until a callback moves the code off -90.
        waitWhileStatus(result, -90);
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
                                  final boolean overWrite, final DownloadCallback<Integer> cb, int readTimeout) {
        final StringBuilder byteDownloaded = new StringBuilder();

        // An empty or null URL raises NullPointerException.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        DownloadLogger.log(url);

        String savePath = CommonUtils.getStringValue(filePath);
        // StoragePaths may substitute another path, and the download is written there. No
        // directories are created here.
        savePath = StoragePaths.getWritableFilePath(savePath);

        // 设置http事件回调
        DownloadBuffer listener = new DownloadBuffer(getCallbackHandler());
        listener.addListener(new ConnectStatusListener(this, cb));
        listener.addListener(new ResumeHttpTask(this, context, url, cb));
        // The same builder is given to StringDataAppender and ContentCompletionHandler.
        listener.addListener(new StringDataAppender(this, byteDownloaded));
        listener.addListener(new ContentCompletionHandler(this, cb, byteDownloaded));
        listener.addListener(new ContentFailureListener(this, cb));
        listener.addListener(new IdleStatusHandler(this));

        // Settings go on the shared manager singleton and apply to the next request made from any
        // downloader.
        HttpDownloadManager.getInstance().setRetries(getRetries());

        // set connection parameters
        HttpDownloadManager.getInstance().setConnectTimeout(getConnectTimeout());
        // Only the read timeout is overridable: 0 or -1 falls back to getReadTimeout(), while
        // 15000 is used as given. The connect timeout always uses the default.
        HttpDownloadManager.getInstance().setReadTimeout(readTimeout <= 0 ? getReadTimeout() : readTimeout);

        // async function post a http request and return quickly
        HttpDownloadManager.getInstance().downloadFileWithData(url, getData(), savePath, this.getHeaders(), listener, context);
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
    public byte[] download(String url, int retrytimeout) {
        // retrytimeout is used as the connect and read timeout, not as a retry count.
        return fetchBytesWithListener(url, retrytimeout, null);
    }

    /**
     * 同步获取文件内容 / Download file and return the content
     *
     * @param url
     *            下载地址 / Uri to download from
     * @param retrytimeout
     *            超时时间，<=0 代表使用默认值 / timeout, default when <= 0
     * @param listener
     *            HTTP状态监听回调 / HTTP status listener
     * @return byte[], 同步请求，直接返回文件内容，可以用于调用API或者同步获取图片等 / Download file and
     *         return the content, sync
     */
    public byte[] fetchBytesWithListener(String url, int retrytimeout,
                                         DownloadStateListener listener) {
        // Returned as is. Whether it holds bytes depends on ContentResultHandler.
        ByteArrayHolder byteResult = new ByteArrayHolder();
        ResultMessage rc = new ResultMessage(-90);
        DownloadCallback<ByteArrayHolder> cb = new ContentResultHandler(this, listener, byteResult, rc);

        // retrytimeout is forwarded and applied to both timeouts.
        fetchBytesAsync(url, cb, retrytimeout);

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
     * @param retrytimeout
     *            连接及读取超时时间，<=0 代表使用默认值 / connect and read timeout, default when <= 0
     */
    public void fetchBytesAsync(final String url,
                                final DownloadCallback<ByteArrayHolder> cb, int retrytimeout) {

        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        Logger.info("url: " + url);

        DownloadLogger.log(url);

        // The manager fills this private holder, and ContentCompletionListener receives it
        // together with the collected text.
        final ByteArrayHolder result = new ByteArrayHolder();
        final StringBuilder byteDownloaded = new StringBuilder();

        // 设置http事件回调
        DownloadBuffer listener = new DownloadBuffer(getCallbackHandler());
        listener.addListener(new ConnectStatusHandler2(this, cb));
        listener.addListener(new DownloadHttpTask(this, context, url, cb));
        listener.addListener(new StringDataCollector(this, byteDownloaded));
        listener.addListener(new ContentCompletionListener(this, cb, result, byteDownloaded));
        listener.addListener(new FailureListener(this, cb));
        listener.addListener(new IdleStatusListener(this));

        HttpDownloadManager.getInstance().setRetries(getRetries());

        // set connection parameters
        HttpDownloadManager.getInstance().setConnectTimeout(retrytimeout > 0 ? retrytimeout : getConnectTimeout());
        HttpDownloadManager.getInstance().setReadTimeout(retrytimeout <= 0 ? getReadTimeout() : retrytimeout);

        // async function post a http request and return quickly
        HttpDownloadManager.getInstance().downloadBytesWithData(url, getData(), result, this.getHeaders(), listener, context);
    }

    /**
     * 通过网络获取文件内容 / Download file and return the content
     *
     * @param url
     *            下载地址 / Uri to download from
     * @param retrytimeout
     *            超时时间，<=0 代表使用默认值 / timeout, default when <= 0
     * @return {@link InputStream}, 同步请求，直接返回文件内容，可以用于调用API或者同步获取图片等 / Download file and
     *         return the content, sync
     */
    @Override
    public InputStream open(String url, int retrytimeout) {
        return openStreamWithListener(url, retrytimeout, null);
    }

    /**
     * 同步获取文件内容 / Download file and return the content
     *
     * @param url
     *            下载地址 / Uri to download from
     * @param retrytimeout
     *            超时时间，<=0 代表使用默认值 / timeout, default when <= 0
     * @param listener
     *            HTTP状态监听回调 / HTTP status listener
     * @return {@link InputStream}, 同步请求，直接返回文件内容，可以用于调用API或者同步获取图片等 / Download
     *         file and return the content, sync
     */
    public InputStream openStreamWithListener(String url, int retrytimeout,
                                              DownloadStateListener listener) {
        // Unlike HttpDownloader, the timeout is forwarded to the fetch.
        byte[] byteResult = fetchBytesWithListener(url, retrytimeout, listener);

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
