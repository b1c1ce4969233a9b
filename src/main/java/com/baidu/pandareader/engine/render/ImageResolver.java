/*
 * Resolves an image href to a path and loads bitmaps per chapter.
 */
package com.baidu.pandareader.engine.render;

import android.graphics.Bitmap;

public interface ImageResolver {
    String resolvePath(String book, String href, String chapter);

    Bitmap loadBitmap(String from, String src, String chapter);
}
