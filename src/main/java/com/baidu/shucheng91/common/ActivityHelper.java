package com.baidu.shucheng91.common;

import android.app.Activity;

import com.baidu.shucheng91.util.StatusBarUtils;

/**
 * Prepares an activity's window before a page builds its views on it: the status bar takes the
 * app's look (StatusBarUtils.setupStatusBar).
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    public static void init(Activity activity) {
        StatusBarUtils.setupStatusBar(activity);
    }
}
