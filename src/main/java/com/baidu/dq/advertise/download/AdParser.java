/*
 * Turns a JSON server reply into an AdInfo. ApiResponse wraps the raw string and exposes its data
 * object, and parseAd copies each key that is present into the matching AdInfo field. parseUrlList
 * splits comma-joined tracking URL lists and URL-decodes each entry. A key that is absent leaves
 * its field as AdInfo initialises it. If a JSONException or NullPointerException stops parsing, it
 * is logged and the partly filled AdInfo is still returned, so those failures never reach the
 * caller.
 */
package com.baidu.dq.advertise.download;

import android.text.TextUtils;

import com.baidu.dq.advertise.info.AdInfo;
import com.baidu.dq.advertise.types.CreativeType;
import com.baidu.dq.advertise.types.LandingType;
import com.baidu.dq.advertise.util.AdLog;
import com.baidu.dq.advertise.util.ApiResponse;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内部解释json数据
 *
 */
public class AdParser {

    public static AdInfo parseAd(String jsonData) {

        AdInfo adInfo = new AdInfo();
        JSONObject data;

        try {
            ApiResponse api = new ApiResponse(jsonData);
            data = api.getData();
            // The do/while(true) body runs exactly once. Its only job is to let the null-data
            // check break straight to the return without wrapping every field read in one more
            // block.
            do {
                if (data == null)
                    break;
                if (data.has("imgUrl"))
                    adInfo.imageUrl = data.optString("imgUrl", "");

                if (data.has("packageName")) {
                    adInfo.packageName = data.optString("packageName", "");
                    // An empty name or the literal text "null" makes the ad open in a web view,
                    // and landingPage is stored in title. A real package name makes it a download
                    // ad, and landingPage goes into content, which AppDownloader later uses as the
                    // APK address. If the key is absent, landingType is left untouched.
                    if (TextUtils.isEmpty(adInfo.packageName) || adInfo.packageName.equals("null")) {
                        adInfo.landingType = LandingType.WEBVIEW;
                        adInfo.title = data.optString("landingPage", "");

                    } else {
                        adInfo.landingType = LandingType.DOWNLOAD;
                        adInfo.content = data.optString("landingPage", "");

                    }
                }
                if (data.has("price"))
                    adInfo.finalPrice = data.optString("price", "");
                if (data.has("chargingMode"))
                    adInfo.chargingMode = data.optInt("chargingMode", 0);
                if (data.has("token"))
                    adInfo.token = data.optString("token", "");
                if (data.has("adpUserId"))
                    adInfo.adpUserId = data.optString("adpUserId", "");
                if (data.has("html"))
                    adInfo.extra = data.optString("html", "about:blank");
                if (data.has("ideaId"))
                    adInfo.ideaId = data.optString("ideaId", "");
                if (data.has("planId"))
                    adInfo.planId = data.optString("planId", "");
                if (data.has("isSwitch"))
                    adInfo.isSwitch = data.optInt("isSwitch", 0);
                if (data.has("switchTime"))
                    adInfo.switchTime = data.optInt("switchTime", 0);
                if (data.has("unitId"))
                    adInfo.unitId = data.optString("unitId", "");
                if (data.has("adType"))
                    switch (data.optInt("adType", 0)) {
                        case 0:
                            adInfo.creativeType = CreativeType.IMAGE;
                            break;
                        case 1:
                            adInfo.creativeType = CreativeType.FLASH;
                            break;
                        case 3:
                            adInfo.creativeType = CreativeType.HTML;
                            break;
                        case 5:
                            adInfo.creativeType = CreativeType.NATIVE;
                            break;
                    }


                //监测上报URL
                //ddu  多个展示监测url,以“,”分割
                //dduTime  展示间隔时间 (上报展示监测Url数组时间间隔)
                //dcu  多个点击监测url,以“,”分割
                if (data.has("ddu"))
                    adInfo.imageUrls = parseUrlList(data.getString("ddu"));
                // From here on getString/getInt are used instead of the opt variants. A value that
                // cannot be coerced, for example "dduTime":"abc", throws JSONException. That ends
                // parsing, so every later field in this block stays unset.
                if (data.has("dduTime")) {
                    adInfo.dduTime = data.getInt("dduTime");
                }
                if (data.has("dcu"))
                    adInfo.clickUrls = parseUrlList(data.getString("dcu"));

                if (data.has("ideaType"))
                    adInfo.ideaType = data.getInt("ideaType");
                //百度推广广告title
                if (data.has("title"))
                    adInfo.adName = data.getString("title");
                //百度推广广告描述
                if (data.has("description1"))
                    adInfo.adUrl = data.getString("description1");
                //百度推广广告下载按钮的名称
                if (data.has("downloadName"))
                    adInfo.downloadName = data.getString("downloadName");
                if (data.has("iconUrl"))
                    adInfo.iconUrl = data.getString("iconUrl");


                break;
            } while (true);
        } catch (JSONException e) {
            AdLog.debug("解析服务端json数据异常", e);
        } catch (NullPointerException e) {
            AdLog.debug("服务端获取数据为空", e);
        }

        return adInfo;
    }

    //解析多个监测url
    public static ArrayList<String> parseUrlList(String url) {


        ArrayList<String> urlList = new ArrayList<String>();
        if (!TextUtils.isEmpty(url)) {
            String[] urlStrings = url.split(",");
            for (String tempUrl : urlStrings) {
                try {
                    String decodedUrl = URLDecoder.decode(tempUrl, "utf-8");
                    urlList.add(decodedUrl);
                } catch (Exception e) {
                    AdLog.debug("decode 监测地址失败", e);
                }

            }
        }

        return urlList;
    }
}
