/*
 * Resolves a theme attribute either to its raw data, following references, or to the resource id
 * it points to, giving 0 when nothing resolves.
 */
package com.baidu.shucheng91.common.content;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

public class ThemeAttrs {

    public static int resolveThemeAttrData(Resources.Theme theme, int attrResId) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(attrResId, typedValue, true);
        return typedValue.data;
    }

    public static int resolveThemeAttrResId(Resources.Theme theme, int attrResId) {
        int ret = 0;
        TypedArray typedArray = theme.obtainStyledAttributes(0, new int[]{attrResId});
        ret = typedArray.getResourceId(0, 0);
        // recycle returns the TypedArray to the framework pool, so it must come after
        // getResourceId.
        typedArray.recycle();
        return ret;
    }

}
