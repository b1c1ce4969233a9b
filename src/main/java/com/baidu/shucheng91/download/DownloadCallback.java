package com.baidu.shucheng91.download;

/**
 * Events of one request made by a DownloadRequest, with T the result type (Integer for files,
 * ByteArrayHolder for bytes). All methods do nothing unless overridden.
 */
public abstract class DownloadCallback<T> {
    /** connected; sessionId names the request for DownloadFactory.stopDownload */
    public void onStart(int sessionId) {
    }

    /** a 2xx HTTP status arrived */
    public void onProgress(int httpStatus) {
    }

    /** bytes read so far */
    public void onPause(int bytesDownloaded) {
    }

    /** done; url is the address the content came from */
    public void onSuccess(T result, String url) {
    }

    public void onError(int code, Exception e) {
    }
}
