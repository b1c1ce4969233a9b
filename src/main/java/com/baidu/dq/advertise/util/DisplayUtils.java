/*
 * Small display helpers: a click debounce, resource lookup by name, and screen size and density
 * read from the display metrics.
 */
package com.baidu.dq.advertise.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.baidu.dq.advertise.types.ResourceType;

public class DisplayUtils
{
    private static long lastCheckTime;

    public static boolean isRapidRepeat()
    {
        long now = System.currentTimeMillis();
        long time = now - lastCheckTime;

        // The window is measured from the last accepted call, because lastCheckTime changes only
        // when false is returned. If a call is accepted at 1000 ms, a call at 1300 is a repeat and
        // one at 1600 is accepted. A zero or negative gap counts as accepted.
        if (0 < time && time < 500){
            return true;
        }

        lastCheckTime = now;

        return false;
    }

    public static int getResourceId(Context context, ResourceType resourceType, String id) {
        return context.getResources().getIdentifier(id, resourceType.getTypeName(), context.getPackageName());
    }

    public static int[] getScreenSize(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[] { dm.widthPixels, dm.heightPixels };
    }

    public static double getDensity(Context context)
    {
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return displayMetrics.density;
        } catch(Exception e) {
            AdLog.logException(e);
        }

        // A return of -1 means the metrics could not be read.
        return -1;
    }
}
