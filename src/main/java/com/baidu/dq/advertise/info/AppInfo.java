/*
 * Reads the host app's display name, version name and package name once, in the constructor, from
 * PackageManager, and turns them into a JSON string through toJson. Each lookup handles its own
 * failure. A failed name lookup gives an empty string. A failed version or package lookup is
 * logged and gives null.
 */
package com.baidu.dq.advertise.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.dq.advertise.util.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP信息
 */
public class AppInfo {

    // 应用名称
    public String appName;

    // 应用包名
    public String appPackageName;

    // 应用版本
    public String appVersion;


    public AppInfo(Context context) {

        // 获取应用名称
        appName = getAppName(context);
        // 获取应用版本
        appVersion = getAppVersion(context);

        // 获取包名
        appPackageName = getAppPackageName(context);
    }

    public String toJson() {

        // Keys differ from the field names; appPackageName goes out as "appPkgName". On Android,
        // org.json's put with a null value removes the key, so a null appVersion means no
        // "appVersion" key appears at all.
        JSONObject object = new JSONObject();
        try {
            object.put("appName", appName);
            object.put("appVersion", appVersion);
            object.put("appPkgName", appPackageName);
        } catch (JSONException e) {
            AdLog.logException(e);
        }

        return object.toString();
    }

    /**
     * 获取应用名称
     */
    public String getAppName(Context context) {
        // Any exception, not only NameNotFoundException, is swallowed here without logging, and
        // the empty string is returned.
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // Looks up the application context's package name, while the version and package
            // lookups below use context.getPackageName() directly.
            PackageInfo packageInfo = packageManager.getPackageInfo(context
                            .getApplicationContext().getPackageName(), 0);
            appName = packageInfo.applicationInfo.loadLabel(
                    context.getPackageManager()).toString();
        } catch (Exception e) {
        }

        return appName;
    }

    /**
     * 获取应用版本号
     */
    public String getAppVersion(Context context) {
        String appVersion;
        try {
            PackageManager pm = context.getPackageManager();// 获取包管理器
            PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), 0);// 获取包信息
            appVersion = packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AdLog.logException(e);
            appVersion = null;
        }
        return appVersion;
    }

    /**
     * 获取包名
     */
    public String getAppPackageName(Context context) {
        String appPackageName;
        try {
            PackageManager pm = context.getPackageManager();// 获取包管理器
            PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), 0);// 获取包信息
            appPackageName = packinfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            AdLog.logException(e);
            appPackageName = null;
        }
        return appPackageName;
    }
}
