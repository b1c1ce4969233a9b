/*
 * Caches rounded-corner copies of bitmaps by key in an unbounded HashMap. The first valid image
 * stored for a key wins, and later calls return it.
 */
package com.baidu.shucheng91.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.baidu.shucheng91.bookshelf.CoverCache;
import com.baidu.shucheng91.common.BitmapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Drawable 缓存, 缓存前将位图转为圆角.
 * 
 */
public class DrawableCache {

	private Map<Object, Drawable> drawableCache;

	public DrawableCache() {
		drawableCache = new HashMap<Object, Drawable>();
	}

	public Drawable cacheDrawable(Object key, Drawable drawable) {
		// An existing key is never replaced and a null or recycled drawable is skipped, so the
		// result is the earlier entry or null.
		if (!drawableCache.containsKey(key)
				&& !BitmapUtil.isDrawableNullOrRecycled(drawable)) {
			// The drawable must be a BitmapDrawable, or this cast throws.
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			drawable = toCornerDrawable(bitmap);
			drawableCache.put(key, drawable);
		}
		return drawableCache.get(key);
	}

	public Drawable cacheBitmap(Object key, Bitmap bitmap) {
		if (!drawableCache.containsKey(key)
				&& !BitmapUtil.isBitmapNullOrRecycled(bitmap)) {
			Drawable drawable = toCornerDrawable(bitmap);
			drawableCache.put(key, drawable);
		}
		return drawableCache.get(key);
	}

	private Drawable toCornerDrawable(Bitmap bitmap) {
		// Corners are rounded with a 2 dp radius, converted to pixels.
		bitmap = CoverCache.newInstance().toRoundedCorners(bitmap,
				CommonUtils.dpToPxRounded(2.0F));
		return BitmapUtil.toDrawable(bitmap);
	}

}
