/*
 * Downloads one URL to one file path over HTTP GET on the thread that runs it. It streams 1 KB
 * chunks to disk and reports a percentage after each chunk when the server gave a content length.
 * A non-200 response is retried once per new address using the connection's final URL. If that URL
 * equals the requested one, onError is reported instead. Any exception is logged and turned into
 * onError, and the finally block closes the streams and connection in every path.
 */
package com.baidu.dq.advertise.download;

import com.baidu.dq.advertise.util.AdLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadTask implements Runnable {

    public String url;
    public String path;
    public int totalBytes = 0;
    public int downloadedBytes = 0;
    public DownloadListener2 listener;

    public FileDownloadTask(String url, String path, DownloadListener2 listener) {

        this.url = url;
        this.path = path;
        this.listener = listener;

    }

    @Override
    public void run() {
        download();
    }

    private void download() {
        InputStream is = null;
        FileOutputStream fos = null;

        File file = new File(path);

        URL url = null;
        HttpURLConnection connection = null;

        try {
            url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(true);
            // An empty Accept-Encoding asks for an uncompressed body, so the content length
            // matches the bytes actually read and progress can reach 100.
            connection.setRequestProperty("Accept-Encoding", "");
            connection.setDoInput(true);


            // 总共要获取的字节
            totalBytes = connection.getContentLength();

            // totalBytes is -1 when the server sends no length; in that case no progress callbacks
            // happen, only onComplete or onError.
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // getURL() reflects redirects that were followed. If it differs, the field url is
                // overwritten and download() recurses. This attempt's connection is disconnected
                // in finally after the recursive call returns.
                String redirectUrl = connection.getURL().toString();
                // 地址未变化时不再重试，避免无限递归
                if (redirectUrl.equals(this.url)) {
                    listener.onError("address:" + redirectUrl + "--path:" + path);
                    return;
                }
                this.url = redirectUrl;
                download();
                return;
            }

            // 读取字节
            is = connection.getInputStream();
            // Opening the stream truncates any existing file at path, including a stale APK kept
            // by AppDownloader.
            fos = new FileOutputStream(file);

            int size;
            byte buffer[] = new byte[1024];

            while ((size = is.read(buffer)) != -1) {

                fos.write(buffer, 0, size);
                // 累计读取的字节
                downloadedBytes += size;

                // 进度
                if (totalBytes > 0) {
                    // Example: 512000 of 1024000 bytes gives 50.0, rounded to 50. Reports arrive
                    // once per chunk, and AppDownloadListener does the throttling.
                    Float value = (float) (downloadedBytes * 1.0 / totalBytes * 100.0);
                    int curProgress = Math.round(value);

                    listener.onProgress(curProgress);
                }
            }
            fos.flush();
            fos.close();
            is.close();
            connection.disconnect();
            listener.onComplete();

        } catch (Exception e) {
            AdLog.logException(e);
            // Uses the connection's final URL when one was opened, otherwise the requested
            // address, so the error names the address that failed.
            String address = connection != null ? connection.getURL().toString() : this.url;
            listener.onError("address:" + address + "--path:" + path);
        } finally {

            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    AdLog.logException(e);
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AdLog.logException(e);
                }
            }


            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
