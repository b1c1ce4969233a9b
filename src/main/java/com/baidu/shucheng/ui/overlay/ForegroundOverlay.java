/*
 * Tints a FrameLayout by setting its foreground to a warm colour with a black dimming layer
 * composited over it. The one-argument show applies fixed defaults, and hide removes the
 * foreground.
 */
package com.baidu.shucheng.ui.overlay;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

public class ForegroundOverlay {

    public static void show(FrameLayout overlay) {
        show(overlay, 1500, 25.0f, 5.0f);
    }

    // Temperature 1000..4500 maps the green channel of a warm tint; filter is the dimming percentage.
    public static void show(FrameLayout overlay, int temperature, float brightness, float filter) {
        // Alpha is 0.6 × brightness, and green scales linearly from 0 at 1000 to 255 at 4500. The
        // defaults 1500 and 25 give alpha 15 and green round(36.4) = 36.
        int color = Color.argb(Math.round(0.6f * brightness), 255,
                Math.round((temperature - 1000) / 3500.0f * 255.0f), 0);
        // Filter 5 gives alpha round(12.75) = 13. compositeColors then lays this black over the
        // tint as the foreground colour.
        int start = Color.argb(Math.round(filter / 100.0f * 255.0f),
                0, 0, 0);
        overlay.setForeground(new ColorDrawable(android.support.v4.graphics.ColorUtils.compositeColors(start, color)));
    }

    public static void hide(FrameLayout overlay) {
        overlay.setForeground(null);
    }

}
