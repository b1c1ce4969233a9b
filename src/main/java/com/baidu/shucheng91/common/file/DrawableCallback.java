/*
 * Receives a loaded image with the tag and URL it was requested for.
 */
package com.baidu.shucheng91.common.file;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onPulled(int tag, Drawable drawable, String url);
}
