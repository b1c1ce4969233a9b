/*
 * Sends ad requests and statistic reports through one shared RequestSender. Each method wraps a
 * builder's JSON string under params, next to a millisecond stamp, and sends the whole object as a
 * single parammap form value. The click report instead sends placeId and a fixed text as plain
 * form values. Only requestAd passes a result back, through its listener.
 */
package com.baidu.dq.advertise.download;

import android.content.Context;

import com.baidu.dq.advertise.info.AdInfo;
import com.baidu.dq.advertise.net.http.RequestParams;
import com.baidu.dq.advertise.net.http.RequestSender;
import com.baidu.dq.advertise.util.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求广告，上报相关信息
 */
public class AdReporter {

    /**
     * A single sender shared by every static method here.
     */
    private static RequestSender requestSender = new RequestSender();

    /**
     * 请求广告
     * @param ctx 上下文
     * @param params 参数
     * @return 返回null
     */
    public static String requestAd(Context ctx, String params,
                                   final AdResultListener adResultListener) {

        RequestParams requestParams = new RequestParams();

        JSONObject mapParams = new JSONObject();

        // A JSONException is only logged. parammap is still sent, possibly without these keys.
        try {
            mapParams.put("stamp", String.valueOf(System.currentTimeMillis()));
            // params is added as a string, so the builder's JSON arrives escaped as text inside
            // this object, not as a nested object.
            mapParams.put("params", params);
        } catch (JSONException e) {
            AdLog.logException(e);
        }

        requestParams.put("parammap", mapParams.toString());
        // The ad response reaches the caller only through the listener wrapped in
        // AdRequestCallback. This method always returns null.
        requestSender.sendRequest(ctx, launchUrl(), requestParams,
                new AdRequestCallback(adResultListener));
        return null;
    }

    /**
     * 上报展现数
     * @param ctx 上下文
     * @param adInfo AdInfo实例
     */
    public static void reportDisplay(Context ctx, AdInfo adInfo) {

        RequestParams params = new RequestParams();
        JSONObject mapParams = new JSONObject();

        try {
            mapParams.put("stamp", String.valueOf(System.currentTimeMillis()));
            // When the builder returns an empty string, for a null ad or a build error, the report
            // is still sent with empty params.
            mapParams.put("params", AdParamBuilder.buildDisplayParams(ctx, adInfo));
        } catch (JSONException e) {
            AdLog.logException(e);
        }

        params.put("parammap", mapParams.toString());
        requestSender.sendReport(ctx, displayUrl(), params, new DisplayStatsCallback());
    }

    /**
     * 上报下载统计
     * @param ctx 上下文
     * @param ad 广告数据
     */
    public static void reportDownload(Context ctx, AdInfo ad) {
        RequestParams params = new RequestParams();
        JSONObject mapParams = new JSONObject();

        try {
            mapParams.put("stamp", String.valueOf(System.currentTimeMillis()));
            mapParams.put("params", AdParamBuilder.buildDownloadParams(ctx, ad));
        } catch (JSONException e) {
            AdLog.logException(e);
        }

        params.put("parammap", mapParams.toString());
        requestSender.sendReport(ctx, downloadUrl(), params, new DownloadStatsCallback());
    }

    /**
     * 激活统计
     * @param ctx 上下文
     * @param ad 广告数据
     */
    public static void reportSetup(Context ctx, AdInfo ad) {
        RequestParams params = new RequestParams();
        JSONObject mapParams = new JSONObject();

        try {
            mapParams.put("stamp", String.valueOf(System.currentTimeMillis()));
            mapParams.put("params", AdParamBuilder.buildSetupParams(ctx, ad));
        } catch (JSONException e) {
            AdLog.logException(e);
        }
        params.put("parammap", mapParams.toString());
        requestSender.sendReport(ctx, setupUrl(), params, new SetupStatsCallback());
    }

    /**
     * 打开应用统计上报
     * @param ctx 上下文
     * @param ad 广告数据
     */
    public static void reportOpenApp(Context ctx, AdInfo ad) {
        RequestParams params = new RequestParams();
        JSONObject mapParams = new JSONObject();

        try {
            mapParams.put("stamp", String.valueOf(System.currentTimeMillis()));
            mapParams.put("params", AdParamBuilder.buildOpenAppParams(ctx, ad));
        } catch (JSONException e) {
            AdLog.logException(e);
        }
        params.put("parammap", mapParams.toString());
        requestSender.sendReport(ctx, openAppUrl(), params, new OpenAppStatsCallback());
    }

    /**
     * 上报点击
     * @param ctx 上下文
     * @param placeId 广告位id
     */
    public static void reportClick(Context ctx, String placeId) {
        RequestParams params = new RequestParams();

        params.put("placeId", placeId);
        params.put("text", "click");
        // The click report skips the parammap wrapper and goes to the separate stats endpoint.
        requestSender.sendReport(ctx, clickUrl(), params, new ClickStatsCallback());
    }

    /**
     * Each URL joins the host from host() with a fixed path. Setting the property therefore moves
     * all six endpoints, including the click one, to that single host.
     */
    public static String launchUrl() {
        return host("http://api.example") + "/rs/adpmobile/launch";
    }

    public static String displayUrl() {
        return host("http://api.example") + "/rs/adpmobile/successdisplaystatistics";
    }

    public static String downloadUrl() {
        return host("http://api.example") + "/rs/adpmobile/downloadstatistics";
    }

    public static String setupUrl() {
        return host("http://api.example") + "/rs/adpmobile/setupstatistics";
    }

    public static String openAppUrl() {
        return host("http://api.example") + "/rs/adpmobile/openapp";
    }

    public static String clickUrl() {
        return host("http://stats.example") + "/statistics/tj.gif";
    }

    /** The report server: the system property pandareader.host when set, else defaultHost. */
    static String host(String defaultHost) {
        return System.getProperty("pandareader.host", defaultHost);
    }
}
