package com.baidu.shucheng91.common.file;

import android.graphics.drawable.Drawable;

/**
 * A loaded image on its way from the loading thread to the loader's callback.
 */
class DrawableMessage {
    final int tag;
    final Drawable drawable;
    final String path;
    final String url;
    final DrawableCallback callback;

    DrawableMessage(int tag, Drawable drawable, String path, String url, DrawableCallback callback) {
        this.tag = tag;
        this.drawable = drawable;
        this.path = path;
        this.url = url;
        this.callback = callback;
    }
}
