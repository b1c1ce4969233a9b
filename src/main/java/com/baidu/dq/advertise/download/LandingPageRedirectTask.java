/*
 * Runnable that sends one GET to the ad's content URL using the Apache HTTP client, then logs the
 * status code or the exception. The response body is never read. DefaultHttpClient follows
 * redirects for GET, so the logged code comes from the last hop.
 */
package com.baidu.dq.advertise.download;

import com.baidu.dq.advertise.info.AdInfo;
import com.baidu.dq.advertise.util.AdLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 请求链接Task
 */
public class LandingPageRedirectTask implements Runnable {

    public AdInfo adData;

    public LandingPageRedirectTask(AdInfo ad) {
        this.adData = ad;
    }

    @Override
    public void run() {
        followRedirect();
    }

    /**
     * 对链接的可访问性进行处理，记录日志
     */
    private void followRedirect() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        // Allows three seconds to connect and three seconds to wait for data. A timeout ends in
        // the catch and is logged.
        HttpConnectionParams.setConnectionTimeout(params, 3000);
        HttpConnectionParams.setSoTimeout(params, 3000);
        HttpResponse response;

        try {
            HttpGet httpGet = new HttpGet(adData.content);
            response = httpClient.execute(httpGet);
            AdLog.debug("最终跳转结果:" + response.getStatusLine().getStatusCode());
        } catch (Exception e) {
            AdLog.logException(e);
        } finally {
            // Runs on every path, freeing the connections of this client, since each run creates
            // its own new client.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
