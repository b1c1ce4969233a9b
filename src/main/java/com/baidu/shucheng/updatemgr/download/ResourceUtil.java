/*
 * Resolves a drawable name to its id in the app's own package, returning 0 when no such drawable
 * exists.
 */
package com.baidu.shucheng.updatemgr.download;

import android.content.Context;

public class ResourceUtil {

	/**
	 * 返回指定名称的drawable资源id
	 */
	public static int getDrawableId(Context context, String drawable) {
		return context.getResources().getIdentifier(drawable, "drawable",
				context.getPackageName());
	}

}
