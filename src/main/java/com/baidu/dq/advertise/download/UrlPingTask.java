/*
 * Runnable that sends a GET to each URL in the list, in order, and logs whether each response code
 * fell in the 2xx range. A failure on one URL is logged, and the loop moves on to the next.
 */
package com.baidu.dq.advertise.download;

import com.baidu.dq.advertise.util.AdLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * http 请求线程
 */
public class UrlPingTask implements Runnable {

    private ArrayList<String> urls = null;

    public UrlPingTask(ArrayList<String> urls) {
        this.urls = urls;
    }

    @Override
    public void run() {
        pingUrls();
    }

    private void pingUrls() {

        HttpURLConnection urlConnection = null;

        // A null list throws here, before any request is made.
        for (int i = 0; i < urls.size(); i++) {
            try {
                String urlStr = urls.get(i);
                URL url = new URL(urlStr);
                urlConnection = (HttpURLConnection) url.openConnection();

                // 超时处理
                urlConnection.setConnectTimeout(2000);
                // Caching is turned off so that each ping reaches the server.
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);

                // 获取响应码,执行请求方法
                int responseCode = urlConnection.getResponseCode();
                // Codes 200 to 299 count as success. For example, 204 is logged as success, while
                // 302 or 500 is logged as failure.
                if (responseCode < 300 && responseCode >= 200) {
                    AdLog.debug("转发成功", urlStr);
                } else {
                    AdLog.debug("转发失败", urlStr);
                }
            } catch (Exception e) {
                AdLog.logException(e);
            } finally {
                // Disconnect runs after every URL, whether its request succeeded or threw.
                if (urlConnection != null) {
                    try {
                        urlConnection.disconnect();
                    } catch (Exception e) {
                        AdLog.logException(e);
                    }
                }
            }
        }

    }
}
