/*
 * Status bar helpers for activities. updateStatusBar makes the bar translucent for immersive
 * BaseActivity screens and, from Lollipop on, applies the common color resource elsewhere.
 * setStatusBarColor tints the bar through SystemBarTintManager, and setLightStatusBar switches
 * dark icons on or off from Android M. setupStatusBar and setStatusBarDefault are entry points
 * built on these. The height and offset helpers return 0 or do nothing.
 */
package com.baidu.shucheng91.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.shucheng91.BaseActivity;
import com.nd.android.pandareader.dudu.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 修改statusbar公用
 *
 */
public class StatusBarUtils {

    public static boolean isSpecialDevice(){
        String model = Build.MODEL;
        String release = Build.VERSION.RELEASE;
        return ("".equals(model) && "".equals(release)) || ("".equals(model) && "".equals(release))
                || ("".equalsIgnoreCase(model) && "".equals(release))
                || ("".equalsIgnoreCase(model) && "".equals(release)) || ("".equals(model) && "".equals(release));
    }

    public static void setStatusBarColorIfNeeded(Activity activity, int statusBarColor) {
        if (!("".equals(Build.MODEL) && "".equals(Build.VERSION.RELEASE))) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and later, a null activity or window returns quietly. Below M the method
            // changes nothing.
            if (activity == null || activity.getWindow() == null) return;
            //先清除FLAG_TRANSLUCENT_STATUS与FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS，再设置颜色
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(statusBarColor);
        }
    }

    /**
     * 设置Status bar 透明
     *
     * @param activity
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Activity activity) {
        // Below KitKat nothing happens. setFlags with the same mask changes only the
        // translucent-status bit and leaves other window flags alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置Status bar 颜色
     *
     * @param activity
     * @param color
     *
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // The bar is made translucent first, so the tint view that SystemBarTintManager adds can
        // show behind it. Below KitKat nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity);
            SystemBarTintManager tint = new SystemBarTintManager(activity);
            tint.setStatusBarTintEnabled(true);
            tint.setTintColor(color);
        }
    }


    /**
     * 获取Status Bar 高度，当前固定返回0
     *
     * @param activity
     */
    public static int getStatusBarHeight(Activity activity) {
        // Callers that add this value to padding or margins therefore add nothing.
        return 0;
    }

    /**
     * Does nothing with the activity or the offset.
     */
    public static void setStatusBarOffset(Activity activity, int offset) {
    }

    /**
     * Sets the status bar of a screen again: translucent for an immersive screen, else the
     * common colour.
     */
    public static void updateStatusBar(Activity activity) {
        // Null or finishing activities are skipped, so no window flags change on a screen that is
        // closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Immersive BaseActivity screens get only the translucent flag. Other screens below
        // Lollipop are left unchanged.
        if (activity instanceof BaseActivity && ((BaseActivity) activity).isImmersiveMode()) {
            setTranslucentStatus(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucency is cleared and bar-background drawing enabled because setStatusBarColor
            // only shows with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS
            // cleared.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.status_bar_common));
        }
    }

    public static void setupStatusBar(Activity activity) {
        updateStatusBar(activity);
    }

    /** Dark status bar icons (for a light bar) when mode is not 0 (API 23 and later). */
    public static void setLightStatusBar(Activity activity, int mode) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        android.view.View decor = activity.getWindow().getDecorView();
        // Reads the current flags so that other system UI bits survive. Only the light-status-bar
        // bit changes: mode 1 sets it and mode 0 clears it.
        int flags = decor.getSystemUiVisibility();
        if (mode != 0) {
            flags |= android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void clearLightStatusBar(Activity activity) {
        setLightStatusBar(activity, 0);
    }

    public static void setStatusBarMode(Activity activity, int mode) {
        // Any non-zero mode selects dark icons, exactly as setLightStatusBar does.
        setLightStatusBar(activity, mode);
    }

    /** Back to the screen's usual status bar with light icons. */
    public static void setStatusBarDefault(Activity activity) {
        // The icons are reset before the bar's translucency or color is applied again. Both steps
        // skip a null activity.
        clearLightStatusBar(activity);
        updateStatusBar(activity);
    }

}
