/*
 * LRU bitmap cache that weighs each entry in kilobytes, so the constructor's maxSize is a kilobyte
 * budget, which is how ImageLoader sizes it.
 */
package com.baidu.pandareader.engine.Epub.content;

import android.graphics.Bitmap;

class BitmapLruCache extends android.support.v4.util.LruCache<String, Bitmap>
{
    final ImageLoader owner;
    BitmapLruCache(ImageLoader owner, int maxSize)
    {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap value)
    {
        return calculateSize(key, value);
    }

    // Size of the bitmap in kilobytes
    protected int calculateSize(String url, Bitmap bitmap)
    {
        if (bitmap == null || bitmap.isRecycled())
        {
            return 0;
        }
        // Example: 1000 rows of 4000 bytes give 3906 KB. Fractions truncate, so a bitmap under 1
        // KB counts as 0, and so do null or recycled entries.
        int bitmapSize = (int) (bitmap.getRowBytes() * bitmap.getHeight()
                / 1024f);
        return bitmapSize;
    }
}
