/*
 * Supplies image paths and bitmaps to the reader engine by delegating to BitmapUtil. A relative
 * path is joined onto a base directory derived from the storage root and the book path, and
 * bitmaps are loaded from the same three inputs.
 */
package com.baidu.shucheng91.bookread.text.textpanel.endpage;

import android.graphics.Bitmap;

import com.baidu.pandareader.engine.render.ImageResolver;
import com.baidu.shucheng91.common.BitmapUtil;

/**
 * 该类负责为阅读器内部提供图片路径
 */

public class ReaderImageResolver implements ImageResolver {

    public String getBaseDirectory(String sdCardRoot, String ebookPath) {
        return BitmapUtil.getBaseDirectory(sdCardRoot, ebookPath);
    }

    @Override
    public String resolvePath(String path, String sdCardRoot, String ebookPath) {
        String baseDirectory = getBaseDirectory(sdCardRoot, ebookPath);
        // Joins with a literal "/" rather than File.separator; for example, base dir/book and path
        // a.png give dir/book/a.png.
        return baseDirectory + "/" + path;
    }

    @Override
    public Bitmap loadBitmap(String path, String sdCardRoot, String ebookPath) {
        return BitmapUtil.loadBitmap(path, sdCardRoot, ebookPath);
    }
}
