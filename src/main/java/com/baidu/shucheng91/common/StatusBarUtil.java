/*
 * Resolves the status bar height, with a process-wide cache in statusBarHeight backed by the
 * setting preferences. loadStatusBarHeight must run on the main thread and answers at once from
 * memory or preferences; otherwise it posts a message that StatusBarHeightHandler handles 100 ms
 * later by calling getStatusBarHeight. That method tries preferences, then CommonUtils, then a
 * system dimension read by reflection, then a density table.
 */
package com.baidu.shucheng91.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.lang.reflect.Field;

/**
 * 状态栏工具类。
 * <p>
 * 主要暴露了“获取状态栏高度”的接口
 */

public class StatusBarUtil {

    /**
     * 0 means unknown; any positive value short-circuits every later lookup.
     */
    static int statusBarHeight = 0;

    /**
     * 获取状态栏高度
     */
    public static void loadStatusBarHeight(Activity activity,
            HeightCallback callback) {
        if (activity == null) {
            throw new NullPointerException("activity is null.");
        }

        if (!CommonUtils.isMainThread()) {
            throw new RuntimeException("the function runned a thread.");
        }

        if (statusBarHeight > 0) {
            if (callback != null) {
                callback.onHeightReady(statusBarHeight);
            }
            return;
        }
        // Overwrites the cache with the stored value, which is 0 when nothing was saved, leaving
        // the cache unknown.
        statusBarHeight = getSavedStatusBarHeight(activity);
        if (statusBarHeight > 0) {
            if (callback != null) {
                callback.onHeightReady(statusBarHeight);
            }
            return;
        }

        Handler handler = new StatusBarHeightHandler(activity, callback);
        // Measuring is deferred 100 ms on the main looper, so the callback runs after this call
        // returns rather than inside it.
        handler.sendEmptyMessageDelayed(4100, 100);
    }

    public static int getSavedStatusBarHeight(Activity activity) {
        SharedPreferences spref = activity.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        return spref.getInt("StatusBarHeight", 0);
    }

    public static int getStatusBarHeight(Activity activity) {
        if (statusBarHeight <= 0 && activity != null) {
            SharedPreferences spref = activity.getSharedPreferences("setting",
                    Context.MODE_PRIVATE);
            int savedStateBarHeight = spref
                    .getInt("StatusBarHeight", 0);

            if (savedStateBarHeight > 0) {
                statusBarHeight = savedStateBarHeight;
            } else {
                statusBarHeight = CommonUtils.getStatusBarHeight(activity);
                if (statusBarHeight <= 0) {
                    // fallback values are returned but not cached
                    int height = getStatusBarHeightFromResources(activity);
                    if (height <= 0) {
                        height = getStatusBarHeightByDensity(activity);
                    }
                    return height;
                }
                // commit writes synchronously, so the saved height is there for the next lookup,
                // including in a later process.
                spref.edit().putInt("StatusBarHeight", statusBarHeight).commit();
            }
        }
        return statusBarHeight;
    }

    private static int getStatusBarHeightFromResources(Activity activity) {
        int statusBarHeight = 0;
        try {
            // Reads the framework's internal status_bar_height dimension id by reflection; any
            // failure is logged and yields 0, which sends the caller to the density table.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object dimens = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(dimens).toString());
            statusBarHeight = activity.getResources()
                    .getDimensionPixelSize(resId);
        } catch (Exception e) {
            Logger.error(e);
        }
        return statusBarHeight;
    }

    public static int getStatusBarHeightByDensity(Activity activity) {
        int statusBarHeight = 25;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // Maps density to a fixed height; for example 480 dpi matches no case, is above
        // DENSITY_XHIGH (320), and gets 50.
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                statusBarHeight = 19;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                statusBarHeight = 25;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                statusBarHeight = 38;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                statusBarHeight = 50;
                break;
            default:
                if (displayMetrics.densityDpi < DisplayMetrics.DENSITY_LOW) {
                    statusBarHeight = 19;
                } else if (displayMetrics.densityDpi > DisplayMetrics.DENSITY_XHIGH) {
                    statusBarHeight = 50;
                } else {
                    statusBarHeight = 25;
                }
                Logger.e("displayMetrics.densityDpi: " + displayMetrics.densityDpi + " statusBarHeight: " + statusBarHeight);
                break;
        }

        return statusBarHeight;
    }

}
