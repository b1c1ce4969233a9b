/*
 * Stores true as the shown flag for all four concrete tip types, so isPromptEnabled returns true
 * for each of them afterwards.
 */
package com.baidu.shucheng91.tips;

import android.content.Context;

public class TipLauncher {

    public static void showAll(Context context) {
        // A null context does nothing. With a context, create returns a tip for each of these four
        // types, so the chained setShown calls have an object to act on.
        if (context != null) {
            TipFactory factory = new TipFactory(context);
            factory.setType(TipType.NECESSARY).create().setShown(true);
            factory.setType(TipType.SMS).create().setShown(true);
            factory.setType(TipType.LOCATION).create().setShown(true);
            factory.setType(TipType.POWER).create().setShown(true);
        }
    }
}
