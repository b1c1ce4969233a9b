/*
 * Builds the JSON strings that go into the params field of each ad request and report. Every
 * builder returns an empty string for a null ad, and also when building throws, because the
 * exception is logged and the empty value is kept. Every builder sets placeId, the fixed SDK
 * version and the device id from CommonParam. The report builders also add the ad's price,
 * charging mode, token, ad user id, creative ids and a constant s field. They differ in which
 * landing URL and which timestamp they carry.
 */
package com.baidu.dq.advertise.download;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.dq.advertise.info.AdInfo;
import com.baidu.dq.advertise.info.AppInfo;
import com.baidu.dq.advertise.info.DeviceInfo;
import com.baidu.dq.advertise.util.AdLog;

import org.json.JSONObject;

/**
 * 构造请求参数工具类
 */
public class AdParamBuilder {

    /**
     * 请求广告参数拼装
     * @param ctx 上下文
     * @param ad 传入AdInfo包含终端参数
     * @param device 设备相关信息
     * @param app 应用相关信息
     * @return json字符串类型的请求参数
     */
    public static String buildAdParams(Context ctx, AdInfo ad, DeviceInfo device, AppInfo app) {
        // The empty string is returned for a null ad, a null device, or any exception below.
        String params = "";

        // app is not checked here. A null app throws at toJson, is caught, and leaves the empty
        // result.
        if (ad == null || device == null) {
            return params;
        }

        try {
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("placeId", ad.placeId);
            jsonReq.put("sdkVersion", "1.1.3");  // 添加SDK版本
            // A null adStyle also ends in the catch and gives an empty result.
            jsonReq.put("typeId", ad.adStyle.getCode());
            jsonReq.put("width", ad.width);
            jsonReq.put("height", ad.height);
            // The device and app data are placed by each object's own toJson.
            jsonReq.put("statics", device.toJson());    // 设备
            jsonReq.put("app", app.toJson());           // 应用
            jsonReq.put("bdId", CommonParam.getCUID(ctx));

            // 参数转换成字符串
            params = jsonReq.toString();
        } catch (Exception e) {
            AdLog.logException(e);
        }

        return params;
    }

    /**
     * 上报展现数参数拼装
     * @param ctx 上下文
     * @param ad AdInfo中包含数据
     * @return 返回json字符串类型的参数
     */
    public static String buildDisplayParams(Context ctx, AdInfo ad) {
        String params = "";
        try {
            // Both the null check and the builder sit inside the try, so a null creativeType below
            // also yields an empty string.
            if (ad != null) {
                JSONObject jsonReq = new JSONObject();

                jsonReq.put("placeId", ad.placeId);
                jsonReq.put("sdkVersion", "1.1.3");
                jsonReq.put("adType", ad.creativeType.getCode());
                // landingPage prefers title. For example, an empty title with content set reports
                // content instead.
                if (TextUtils.isEmpty(ad.title)) {
                    jsonReq.put("landingPage", ad.content);
                } else {
                    jsonReq.put("landingPage", ad.title);
                }

                // The time of building, in milliseconds, sent as a string.
                jsonReq.put("showStamp", String.valueOf(System.currentTimeMillis()));
                jsonReq.put("packageName", ad.packageName);
                jsonReq.put("finalPrice", ad.finalPrice);
                jsonReq.put("chargingMode", ad.chargingMode);
                jsonReq.put("token", ad.token);
                jsonReq.put("adpUserId", ad.adpUserId);
                jsonReq.put("bdId", CommonParam.getCUID(ctx));
                jsonReq.put("unitId", ad.unitId);     // 创意单元id
                jsonReq.put("planId", ad.planId);     // 推广计划 id
                jsonReq.put("ideaId", ad.ideaId);      // 创意 id
                jsonReq.put("ideaType", ad.ideaType);   // 创意类型

                // The same constant s value is sent by every report builder.
                jsonReq.put("s", "0");

                params = jsonReq.toString();
            }
        } catch (Exception e) {
            AdLog.logException(e);
        }
        return params;
    }

    /**
     * 上报下载统计参数拼装
     * @param ctx 上下文
     * @param ad AdInfo包含数据
     * @return 返回json字符串类型的参数
     */
    public static String buildDownloadParams(Context ctx, AdInfo ad) {
        String params = "";
        if (ad != null) {
            try {
                JSONObject jsonReq = new JSONObject();

                jsonReq.put("placeId", ad.placeId);
                jsonReq.put("sdkVersion", "1.1.3");
                jsonReq.put("adType", ad.creativeType.getCode());

                // Download reports always use content as the landing page, whatever title holds.
                jsonReq.put("landingPage", ad.content);
                jsonReq.put("bdId", CommonParam.getCUID(ctx));
                jsonReq.put("finalPrice", ad.finalPrice);
                jsonReq.put("chargingMode", ad.chargingMode);
                jsonReq.put("token", ad.token);
                // downloadFinishStamp is copied from the ad's startTime field as stored.
                jsonReq.put("downloadFinishStamp", ad.startTime);
                jsonReq.put("adpUserId", ad.adpUserId);
                jsonReq.put("unitId", ad.unitId);     // 创意单元id
                jsonReq.put("planId", ad.planId);     // 推广计划 id
                jsonReq.put("ideaId", ad.ideaId);      // 创意 id
                jsonReq.put("ideaType", ad.ideaType);   // 创意类型

                jsonReq.put("s", "0");

                params = jsonReq.toString();
            } catch (Exception e) {
                AdLog.logException(e);
            }
        }

        return params;
    }

    /**
     * 激活统计相关参数拼装
     * @param ctx 上下文
     * @param ad AdInfo包含终端数据
     * @return json字符串类型的请求参数
     */
    public static String buildSetupParams(Context ctx, AdInfo ad) {
        String params = "";
        if (ad != null) {
            try {
                JSONObject jsonReq = new JSONObject();

                jsonReq.put("placeId", ad.placeId);
                jsonReq.put("sdkVersion", "1.1.3");
                jsonReq.put("bdId", CommonParam.getCUID(ctx));
                jsonReq.put("adType", ad.creativeType.getCode());
                jsonReq.put("landingPage", ad.content);
                jsonReq.put("finalPrice", ad.finalPrice);
                jsonReq.put("chargingMode", ad.chargingMode);
                jsonReq.put("token", ad.token);
                // installStamp is copied from the ad's endTime field.
                jsonReq.put("installStamp", ad.endTime);
                jsonReq.put("adpUserId", ad.adpUserId);
                jsonReq.put("unitId", ad.unitId);     // 创意单元id
                jsonReq.put("planId", ad.planId);     // 推广计划 id
                jsonReq.put("ideaId", ad.ideaId);      // 创意 id
                jsonReq.put("ideaType", ad.ideaType);   // 创意类型

                jsonReq.put("s", "0");

                params = jsonReq.toString();
            } catch (Exception e) {
                AdLog.logException(e);
            }
        }
        return params;
    }

    /**
     * 打开应用统计参数拼装
     * @param ctx 上下文
     * @param ad AdInfo包含数据
     * @return 请求参数
     */
    public static String buildOpenAppParams(Context ctx, AdInfo ad) {
        String params = "";

        if (ad != null) {
            try {
                JSONObject jsonReq = new JSONObject();
                jsonReq.put("placeId", ad.placeId);
                jsonReq.put("sdkVersion", "1.1.3");
                jsonReq.put("bdId", CommonParam.getCUID(ctx));

                jsonReq.put("adType", ad.creativeType.getCode());
                jsonReq.put("landingPage", ad.content);
                jsonReq.put("finalPrice", ad.finalPrice);
                jsonReq.put("chargingMode", ad.chargingMode);
                // Open-app reports use the current time for showStamp, not a time stored on the
                // ad.
                jsonReq.put("showStamp", String.valueOf(System.currentTimeMillis()));
                jsonReq.put("token", ad.token);
                jsonReq.put("adpUserId", ad.adpUserId);
                jsonReq.put("unitId", ad.unitId);     // 创意单元 id
                jsonReq.put("planId", ad.planId);     // 推广计划 id
                jsonReq.put("ideaId", ad.ideaId);      // 创意 id
                jsonReq.put("ideaType", ad.ideaType);   // 创意类型
                jsonReq.put("s", "0");

                params = jsonReq.toString();
            } catch (Exception e) {
                AdLog.logException(e);
            }
        }

        return params;
    }
}
