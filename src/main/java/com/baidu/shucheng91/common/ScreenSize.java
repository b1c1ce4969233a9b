/*
 * Holds a screen's width, height and orientation, with a factory that measures the current screen
 * through the application context. Orientation is derived, not read from the system: width greater
 * than height counts as landscape.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.ScreenUtils;

public class ScreenSize {

    public ScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ScreenSize(boolean isLandscape, int width, int height) {
        this.landscape = isLandscape;
        this.width = width;
        this.height = height;
    }

    /**
     * 是否是横屏
     */
    public boolean landscape;

    /**
     * 屏幕的实际宽度
     */
    public int width;

    /**
     * 屏幕的实际高度
     */
    public int height;

    public static ScreenSize getScreenSize() {
        int width = ScreenUtils.getScreenWidth(ApplicationInit.appContext);
        int height = ScreenUtils.getScreenHeight(ApplicationInit.appContext);
        return new ScreenSize(width > height, width, height);
    }

    public static boolean isLargeScreen() {
        ScreenSize ss = getScreenSize();
        // Uses the longer side, so 1280x720 is large in either orientation, while 960x540 is not
        // because the test is strictly greater than 960.
        return Math.max(ss.height, ss.width) > 960;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == null || !(o instanceof ScreenSize)) {
            return result;
        }

        ScreenSize size = (ScreenSize) o;
        // landscape is left out, so sizes with equal dimensions match whatever their flag.
        result = size.width == width && size.height == height;
        return result;
    }

}
