package com.nd.android.pandareaderlib.util;

import android.content.Context;

/**
 * Screen size of the default display; the same as {@link CommonUtils#getScreenWidth(Context)}.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return CommonUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return CommonUtils.getScreenHeight(context);
    }
}
